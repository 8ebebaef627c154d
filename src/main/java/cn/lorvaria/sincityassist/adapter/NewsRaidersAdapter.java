/*
 * Shows articles as rows of picture, title and a friendly publish time. Its constructor sets the
 * list view's item click listener, which opens the tapped article through
 * ImagePagerAdapter.openArticle.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.data.NewsRaiders;
import cn.lorvaria.sincityassist.util.StringUtils;

public class NewsRaidersAdapter extends ListBaseAdapter<NewsRaiders> {

	public NewsRaidersAdapter(final Context context, final List<NewsRaiders> list,
			final ListView listView, int type) {
		super(context, list);
		// Replaces any click listener already set on listView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count header views, so they are shifted back first. Example:
				// with one header, a tap at position 3 opens list item 2; positions below 0 or
				// past the end are headers or footers and are ignored.
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= list.size()) {
					return; // header or footer
				}
				NewsRaiders n = list.get(index);
				ImagePagerAdapter.openArticle(context, n.getAid(), n.getTitle(), n.getLitpic());
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, R.layout.item_news, parent);
		NewsRaiders n = list.get(position);
		MainApplication.IMAGE_CACHE.get(n.getLitpic(), (ImageView) convertView.findViewById(R.id.item_pic));
		((TextView) convertView.findViewById(R.id.item_title)).setText(n.getTitle());
		((TextView) convertView.findViewById(R.id.item_time)).setText(StringUtils.friendly_time2(n.getPubdate()));
		return convertView;
	}
}
