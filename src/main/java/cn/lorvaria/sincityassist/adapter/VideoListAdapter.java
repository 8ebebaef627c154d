/*
 * Labels each entry of a string list by its 1-based position alone; the strings themselves are not
 * shown.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.lorvaria.sincityassist.R;

public class VideoListAdapter extends ListBaseAdapter<String> {

	public VideoListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, R.layout.item_text, parent);
		((TextView) convertView).setText("视频 " + (position + 1));
		return convertView;
	}
}
