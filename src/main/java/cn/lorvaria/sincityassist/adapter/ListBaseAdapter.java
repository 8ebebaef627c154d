package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The list adapters of this package: one row a list item, the row view inflated from a layout. */
abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final List<T> list;

	ListBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The view to reuse, or a new one from the layout. */
	protected View row(View convertView, int layout, ViewGroup parent) {
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
