/*
 * Pages banner images, building a new ImageView for each page from the shared image cache, and
 * opens the banner's article when the image is tapped. With the infinite loop on, the pager
 * reports a huge page count and maps each position back onto the list by remainder. openArticle is
 * the one place that builds the article intent for this package's adapters.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import cn.lorvaria.sincityassist.MainApplication;
import cn.lorvaria.sincityassist.NewsDetailActivity;
import cn.lorvaria.sincityassist.data.BannerData;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerData> list;
	private boolean infinite;

	public ImagePagerAdapter(Context context, List<BannerData> list) {
		this.context = context;
		this.list = list;
	}

	/** Opens an article in NewsDetailActivity; shared by the adapters of this package. */
	static void openArticle(Context context, int aid, String title, String litpic) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("aid", String.valueOf(aid));
		intent.putExtra("title", title);
		intent.putExtra("litpic", litpic);
		context.startActivity(intent);
	}

	/**
	 * Returns this, so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean infinite) {
		this.infinite = infinite;
		return this;
	}

	@Override
	public int getCount() {
		// An empty list reports 0 pages even when looping, which keeps instantiateItem from taking
		// a remainder by zero.
		return infinite && !list.isEmpty() ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 banners, position 7 shows banner 7 % 3 = 1, the second one.
		final BannerData data = list.get(position % list.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openArticle(context, data.getAid(), data.getTitle(), data.getLitpic());
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity is enough
		// here.
		return view == object;
	}
}
