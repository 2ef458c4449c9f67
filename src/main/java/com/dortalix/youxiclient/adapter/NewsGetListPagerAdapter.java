package com.dortalix.youxiclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of a news group's sub-groups, titled for the tab indicator; currentIndex follows the
 * page shown. The pages live in the activity's fragment manager, where a FragmentPagerAdapter would
 * find the previous group's pages by their tags and show them in place of this group's.
 */
public class NewsGetListPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Static, so every instance shares it; the adapter that last set a primary item wins.
	 */
	public static int currentIndex;
	private List<Fragment> fragments;
	private List<String> titles;

	public NewsGetListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * Must be called before titles are asked for, with at least as many titles as fragments, or
	 * getPageTitle throws.
	 */
	public void settitle(List<String> titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// setPrimaryItem also runs on layout passes, not only on page changes; the value is set
		// again each time.
		currentIndex = position;
	}
}
