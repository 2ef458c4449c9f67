package com.dortalix.youxiclient.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.utils.DummyTabContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of a TabHost over the fragment pages of a ViewPager: the adapter becomes the pager's
 * adapter, keeps tab and page in step by index (not by the tabs' tags), and restyles the tab
 * indicators when the selection changes.
 */
public class YouxiFragmentPagerAdapter extends FragmentPagerAdapter implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private final FragmentActivity context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<Bundle> args = new ArrayList<Bundle>();

	public YouxiFragmentPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager,
			FragmentManager fm) {
		super(fm);
		context = activity;
		this.tabHost = tabHost;
		viewPager = pager;
		// These set calls replace any listener or adapter the tab host or pager already had.
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The tab's content is a placeholder; the page shown is the pager's fragment at the same
		// index.
		tabSpec.setContent(new DummyTabContent(context));
		classes.add(clss);
		this.args.add(args);
		// The pager must know the new count first: adding the first tab selects it, which calls
		// onTabChanged and setCurrentItem.
		notifyDataSetChanged();
		tabHost.addTab(tabSpec);
		// Styled after addTab so that the new indicator already exists.
		styleTabs();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the fragment manager has no page for the
		// position yet; args may be null.
		return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
	}

	@Override
	public void onTabChanged(String tabId) {
		// Goes by index, not by tabId, so tags need not be unique.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
		styleTabs();
	}

	@Override
	public void onPageSelected(int position) {
		// This fires onTabChanged, whose setCurrentItem targets the page already shown, so the two
		// never loop.
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void styleTabs() {
		for (int i = 0; i < classes.size(); i++) {
			// Returns null for an index the widget does not hold.
			View indicator = tabHost.getTabWidget().getChildTabViewAt(i);
			// under Robolectric the indicators sit in the TabHost, not in its TabWidget
			if (indicator != null) {
				styleTab(indicator, i == tabHost.getCurrentTab(), classes.get(i));
			}
		}
	}

	/** The selected tab has red text and shows its image; the others are black without it. */
	protected void styleTab(View indicator, boolean selected, Class<?> clss) {
		((TextView) indicator.findViewById(R.id.dingdan_tv)).setTextColor(selected ? Color.RED
				: Color.BLACK);
		indicator.findViewById(R.id.dingdan_img).setVisibility(selected ? View.VISIBLE : View.GONE);
	}
}
