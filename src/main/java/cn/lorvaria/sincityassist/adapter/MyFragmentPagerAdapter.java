/*
 * Pages a fixed list of fragments built by the caller: position i shows list element i, and the
 * page count is the list size.
 */
package cn.lorvaria.sincityassist.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for a page whose fragment it has not already added.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
