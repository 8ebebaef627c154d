/*
 * Binds the comment maps built by CommentListActivity to item_comment rows, with one TextView for
 * each of the keys nickname, time, content and from.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.lorvaria.sincityassist.R;

public class AppCommentAdapter extends ListBaseAdapter<HashMap<String, Object>> {

	public AppCommentAdapter(Context context, List<HashMap<String, Object>> list,
			ListView listView, String appId, long topicId) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, R.layout.item_comment, parent);
		HashMap<String, Object> m = list.get(position);
		set(convertView, R.id.item_nickname, m.get("nickname"));
		set(convertView, R.id.item_time, m.get("time"));
		set(convertView, R.id.item_content, m.get("content"));
		set(convertView, R.id.item_from, m.get("from"));
		return convertView;
	}

	/**
	 * String.valueOf turns a missing or null value into the text "null", so these keys must match
	 * the ones CommentListActivity puts.
	 */
	private static void set(View row, int id, Object value) {
		((TextView) row.findViewById(id)).setText(String.valueOf(value));
	}
}
