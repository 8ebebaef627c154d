/*
 * Shows app items as rows of picture and title, reusing the item_news layout.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.data.AppListItemData;

public class PhoneassistAdapter extends ListBaseAdapter<AppListItemData> {

	public PhoneassistAdapter(Context context, List<AppListItemData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates directly rather than through row(), so the time view is hidden once, when the
		// row is created; recycled rows keep it hidden.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
			convertView.findViewById(R.id.item_time).setVisibility(View.GONE);
		}
		AppListItemData d = list.get(position);
		// The picture is looked up by its litpic URL in the shared image cache.
		MainApplication.IMAGE_CACHE.get(d.getLitpic(), (ImageView) convertView.findViewById(R.id.item_pic));
		((TextView) convertView.findViewById(R.id.item_title)).setText(d.getTitle());
		return convertView;
	}
}
