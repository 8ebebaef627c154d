package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.data.AppListItemData;

public class PhoneassistAdatper extends BaseAdapter {
	private Context context;
	private List<AppListItemData> list;

	public PhoneassistAdatper(Context context, List<AppListItemData> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
			convertView.findViewById(R.id.item_time).setVisibility(View.GONE);
		}
		AppListItemData d = list.get(position);
		MainApplication.IMAGE_CACHE.get(d.getLitpic(), (ImageView) convertView.findViewById(R.id.item_pic));
		((TextView) convertView.findViewById(R.id.item_title)).setText(d.getTitle());
		return convertView;
	}
}
