package cn.lorvaria.sincityassist.adapter;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.lorvaria.sincityassist.R;

public class AppCommentAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public AppCommentAdapter(Context context, List<HashMap<String, Object>> list,
			ListView listView, String appId, long topicId) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		}
		HashMap<String, Object> m = list.get(position);
		set(convertView, R.id.item_nickname, m.get("nickname"));
		set(convertView, R.id.item_time, m.get("time"));
		set(convertView, R.id.item_content, m.get("content"));
		set(convertView, R.id.item_from, m.get("from"));
		return convertView;
	}

	private static void set(View row, int id, Object value) {
		((TextView) row.findViewById(id)).setText(String.valueOf(value));
	}
}
