/*
 * Three tabs, each a new NewsListPageFragment for the type id at the same index.
 */
package cn.lorvaria.sincityassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import cn.lorvaria.sincityassist.fragment.NewsListPageFragment;

public class PagerSlidingTabRWJJAdapter extends FragmentPagerAdapter {
	/**
	 * TITLES and TYPEIDS are matched by index, so they must stay the same length; the tab count
	 * comes from TITLES.
	 */
	private static final String[] TITLES = { "盈利任务", "支线任务", "主线任务" };
	private static final int[] TYPEIDS = { 31982, 31984, 31986 };

	public PagerSlidingTabRWJJAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each call, using the id at this tab's index.
		return new NewsListPageFragment(TYPEIDS[position]);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
