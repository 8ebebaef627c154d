/*
 * A single tab with a fixed title, whose page is a NewsListPageFragment for one fixed type id.
 */
package cn.lorvaria.sincityassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import cn.lorvaria.sincityassist.fragment.NewsListPageFragment;

public class PagerSlidingTabYXTJAdapter extends FragmentPagerAdapter {

	public PagerSlidingTabYXTJAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The position is ignored, because there is only one page.
		return new NewsListPageFragment(31082);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "游戏推荐";
	}
}
