/*
 * Shows another user's footprint screen as swipeable tabs, one per category that user has chosen
 * to share. onCreate reads the user name, the share flags and the starting tab from the launching
 * Intent before inflating the layout. initTab then builds the header and hands each permitted
 * fragment to MyFootPagerAdapter, which ties the TabHost to the ViewPager. getTabView builds each
 * tab's indicator from two parallel icon arrays.
 */
package com.pellevel.youxiclient.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.adapter.MyFootPagerAdapter;
import com.dortalix.youxiclient.app.BaseFragmentActivity;
import com.dortalix.youxiclient.fragment.FootDianZanFragment;
import com.dortalix.youxiclient.fragment.FootShouCangFragment;
import com.dortalix.youxiclient.fragment.FootTypeFragment;
import com.dortalix.youxiclient.widget.AppBaryx;

public class HisFootmark_Activity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Plain icons by tab position 0 to 2, and selectedTabImage holds the highlighted versions at
	 * the same indexes. Both arrays must keep three entries in matching order.
	 */
	private static int[] tabImage = { R.drawable.icon_liuya, R.drawable.icon_zan,
			R.drawable.icon_shoucang };
	private static int[] selectedTabImage = { R.drawable.icon_liuya1, R.drawable.icon_zan1,
			R.drawable.icon_shoucang1 };

	String currentUserName ;

	String savatarPictureUrl;
	AppBaryx appBar;
	private TextView header_titletv;
	private FrameLayout header_count_image;
	private ImageView header_back_image;
	private TabHost mTabHost;
	private MyFootPagerAdapter mTabsAdapter;
	private ViewPager mViewPager;
	boolean shareAll = false;
	boolean shareDiscussions = false;
	boolean shareGrades = false;
	boolean shareFavorites = false;
	int typeFlag;
	String userName; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// typeFlag is the index of the tab to open and defaults to 0. The share flags default to
		// false, so without them no tab is added.
		typeFlag = getIntent().getIntExtra("typeFlag", 0);
		userName = getIntent().getStringExtra("userName");
		savatarPictureUrl = getIntent().getStringExtra("savatarPictureUrl");
		shareAll = getIntent().getBooleanExtra("shareAll", false);
		shareDiscussions = getIntent().getBooleanExtra("shareDiscussions", false);
		shareGrades = getIntent().getBooleanExtra("shareGrades", false);
		shareFavorites = getIntent().getBooleanExtra("shareFavorites", false);
		setContentView(R.layout.activity_myfootmark);
		initTab(savedInstanceState);
	}

	public void initTab(Bundle savedInstanceState) {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText(userName+"的足迹");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// Clears any tabs already on the host so that repeating setup does not stack duplicates.
		if (mTabHost.getChildCount() > 0) {
			mTabHost.clearAllTabs();
		}
		mViewPager = (ViewPager) findViewById(R.id.fragment_zixun_pager);
		mTabsAdapter = new MyFootPagerAdapter(this, mTabHost, mViewPager,
				getSupportFragmentManager());
		// Every fragment shares this one Bundle, which carries the viewed user's name and
		// isWhoseFoot 2.
		Bundle b = new Bundle();
		b.putString("userName", userName);
		b.putInt("isWhoseFoot", 2);
		// Tabs appear only when shareAll is true, and then only for each category shared on its
		// own. For example, shareAll with just shareGrades gives a single tab whose indicator is
		// built from index 1.
		if(shareAll){
			if(shareDiscussions){
				mTabsAdapter.addTab(mTabHost.newTabSpec("")
						.setIndicator(getTabView(0)), FootTypeFragment.class, b);
			}
			if(shareGrades){
				mTabsAdapter.addTab(mTabHost.newTabSpec("")
						.setIndicator(getTabView(1)), FootDianZanFragment.class, b);
			}
			if(shareFavorites){
				mTabsAdapter.addTab(mTabHost.newTabSpec("")
						.setIndicator(getTabView(2)), FootShouCangFragment.class, b);
			}
		}
		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); ++i) {
			getTabView(i);
		}
		// typeFlag counts only the tabs actually added, so when some categories are hidden the
		// same value selects a different category.
		mTabHost.setCurrentTab(typeFlag);
		header_back_image.setOnClickListener(this);
	}

	private View getTabView(int i) {
		View v = getLayoutInflater().inflate(R.layout.tab_new_head, null);
		TextView tv = (TextView) v.findViewById(R.id.dingdan_tv);
		// the first tab starts with the highlighted icon
		if (i == 0) {
			// setCompoundDrawables draws within the drawable's bounds, so the bounds are set to
			// its minimum size first. Index 0 gets the highlighted icon and every other index gets
			// the plain one.
			Drawable icon = getResources().getDrawable(selectedTabImage[i]);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv.setCompoundDrawables(icon, null, null, null);
		} else {
			Drawable icon = getResources().getDrawable(tabImage[i]);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv.setCompoundDrawables(icon, null, null, null);
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current tab's tag; every tab here is created with an empty tag.
		if (outState != null && mTabHost != null)
			outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		}
	}
}
