/*
 * Builds a three-tab screen in which MyFootPagerAdapter ties each tab to a ViewPager page:
 * FootTypeFragment, FootDianZanFragment and FootShouCangFragment, in that order. onCreate reads an
 * optional userName extra before calling initTab, because initTab copies it into the argument
 * Bundle given to all three fragments. Tab indicators take their icon from the drawable arrays by
 * tab index. The header back arrow finishes the activity.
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

public class MyFootmark_Activity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Unselected icons, one per tab, in tab order; selectedTabImage holds the selected variants at the
	 * same indices.
	 */
	private static int[] tabImage = new int[] { R.drawable.icon_liuya,
			R.drawable.icon_zan, R.drawable.icon_shoucang, };
	private static int[] selectedTabImage = new int[] { R.drawable.icon_liuya1,
			R.drawable.icon_zan1, R.drawable.icon_shoucang1, };

	private TabHost mTabHost;
	private MyFootPagerAdapter mTabsAdapter;
	private ViewPager mViewPager;
	AppBaryx appBar;
	private TextView header_titletv;
	private FrameLayout header_count_image;
	private ImageView header_back_image;
	/**
	 * Defaults to the empty string, so the fragments still get a non-null userName when the
	 * launching Intent has no such extra.
	 */
	String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfootmark);
		// The extra is read once for the null test and again for the assignment; a null result
		// keeps the empty default.
		if (getIntent().getStringExtra("userName") != null) {
			userName = getIntent().getStringExtra("userName");
		}
		initTab();
	}

	public void initTab() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("我的足迹");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.fragment_zixun_pager);
		mTabsAdapter = new MyFootPagerAdapter(this, mTabHost, mViewPager,
				getSupportFragmentManager());
		// One Bundle instance is passed to all three addTab calls, with isWhoseFoot fixed at 1 for
		// this screen.
		Bundle b = new Bundle();
		b.putString("userName", userName);
		b.putInt("isWhoseFoot", 1);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec("").setIndicator(getTabView(0)),
				FootTypeFragment.class, b);

		mTabsAdapter.addTab(
				mTabHost.newTabSpec("").setIndicator(getTabView(1)),
				FootDianZanFragment.class, b);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec("").setIndicator(getTabView(2)),
				FootShouCangFragment.class, b);

		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			getTabView(i);
		}
		// The back listener is attached only after the tabs are built.
		header_back_image.setOnClickListener(this);
	}

	private View getTabView(int i) {
		View v = getLayoutInflater().inflate(R.layout.tab_new_head, null);
		TextView tv = (TextView) v.findViewById(R.id.dingdan_tv);
		// Index 0 takes its icon from selectedTabImage and every other index from tabImage, so the
		// first tab starts out drawn as selected. For example, index 2 gets tabImage[2], the
		// unselected icon. An index above 2 throws ArrayIndexOutOfBoundsException.
		if (i == 0) {
			Drawable icon = getResources().getDrawable(selectedTabImage[i]);

			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());// 这一步必须要做,否则不会显示.
			// setCompoundDrawables puts the icon to the left of the label. No text is set here, so
			// the label shows whatever the tab_new_head layout defines.
			tv.setCompoundDrawables(icon, null, null, null);

		} else {

			Drawable icon = getResources().getDrawable(tabImage[i]);

			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());// 这一步必须要做,否则不会显示.
			tv.setCompoundDrawables(icon, null, null, null);

		}

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			MyFootmark_Activity.this.finish();
			break;

		}
	}

}
