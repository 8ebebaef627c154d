/*
 * Shows articles as grid cells of picture and title. Its constructor sets the grid's item click
 * listener, which opens the tapped article through ImagePagerAdapter.openArticle.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.R;
import cn.lorvaria.sincityassist.data.NewsRaiders;

public class VideosAdapter extends ListBaseAdapter<NewsRaiders> {

	public VideosAdapter(final Context context, final List<NewsRaiders> list, GridView gridView) {
		super(context, list);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A GridView has no header views, so the click position is used directly as the
				// list index.
				NewsRaiders n = list.get(position);
				ImagePagerAdapter.openArticle(context, n.getAid(), n.getTitle(), n.getLitpic());
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(convertView, R.layout.item_video, parent);
		NewsRaiders n = list.get(position);
		// The picture is looked up by its litpic URL in the shared image cache and set on the
		// cell's ImageView.
		MainApplication.IMAGE_CACHE.get(n.getLitpic(), (ImageView) convertView.findViewById(R.id.item_pic));
		((TextView) convertView.findViewById(R.id.item_title)).setText(n.getTitle());
		return convertView;
	}
}
