/*
 * Styles the three footprint tabs with icons on top of the base adapter's tab and page syncing.
 * The base calls styleTab for each indicator when a tab is added or the selection changes. This
 * override picks the plain or highlighted drawable by the fragment class's index in SECTIONS. It
 * replaces the base styling instead of adding to it, so it changes neither the text color nor the
 * dingdan_img view.
 */
package com.dortalix.youxiclient.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.fragment.FootDianZanFragment;
import com.dortalix.youxiclient.fragment.FootShouCangFragment;
import com.dortalix.youxiclient.fragment.FootTypeFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The footprint tabs: as YouxiFragmentPagerAdapter, but a tab shows the icon of its section,
 * the highlighted one when selected.
 */
public class MyFootPagerAdapter extends YouxiFragmentPagerAdapter {
	/**
	 * The order must match ICONS and SELECTED_ICONS entry by entry, since one index reads all
	 * three.
	 */
	private static final List<Class<?>> SECTIONS = Arrays.<Class<?>> asList(
			FootTypeFragment.class, FootDianZanFragment.class, FootShouCangFragment.class);
	private static final int[] ICONS = { R.drawable.icon_liuya, R.drawable.icon_zan,
			R.drawable.icon_shoucang };
	private static final int[] SELECTED_ICONS = { R.drawable.icon_liuya1, R.drawable.icon_zan1,
			R.drawable.icon_shoucang1 };

	public MyFootPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager,
			FragmentManager fm) {
		super(activity, tabHost, pager, fm);
	}

	@Override
	protected void styleTab(View indicator, boolean selected, Class<?> clss) {
		// A class missing from SECTIONS gives -1, and the array lookup then throws
		// ArrayIndexOutOfBoundsException.
		int section = SECTIONS.indexOf(clss);
		Drawable icon = indicator.getResources().getDrawable(
				selected ? SELECTED_ICONS[section] : ICONS[section]);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		((TextView) indicator.findViewById(R.id.dingdan_tv)).setCompoundDrawables(icon, null, null,
				null);
	}
}
