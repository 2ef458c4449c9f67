/*
 * Shows a one-tab screen whose only page is TicketRecordFragment, hosted in a TabHost that
 * YouxiFragmentPagerAdapter pairs with a ViewPager. onCreate sets the layout first, then initView
 * configures the header bar and initTab builds the tab. That order is required because both
 * methods look up views in the layout set by setContentView. The header back arrow is the only
 * view wired to onClick, which closes the activity.
 */
package com.pellevel.youxiclient.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.adapter.YouxiFragmentPagerAdapter;
import com.dortalix.youxiclient.app.BaseFragmentActivity;
import com.dortalix.youxiclient.fragment.TicketRecordFragment;
import com.dortalix.youxiclient.widget.AppBaryx;

public class MyAccountActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TabHost mTabHost;
	private YouxiFragmentPagerAdapter mTabsAdapter;
	private ViewPager mViewPager;
	AppBaryx appBar;
	private TextView headr_title;
	private FrameLayout header_count_image;
	private ImageView header_back_image;
	/**
	 * Tab labels indexed by tab position; getTabView reads tabText[i], so there must be an entry
	 * for every index passed in, here only 0.
	 */
	private static String[] tabText = new String[] { "购票记录" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine);
		initView();
		initTab(savedInstanceState);
	}

	public void initView() {
		// The header comes from the AppBaryx widget with id footbar; its count badge is hidden and
		// its back arrow is shown and routed to onClick.
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("购票记录");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		header_back_image.setOnClickListener(this);
	}

	public void initTab(Bundle savedInstanceState) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() has to run before any tab is added when the TabHost is found with findViewById.
		// When the host already has children, clearAllTabs removes existing tabs before the single
		// tab goes in.
		mTabHost.setup();
		if (mTabHost.getChildCount() > 0) {
			mTabHost.clearAllTabs();

		}
		mViewPager = (ViewPager) findViewById(R.id.fragment_zixun_pager);
		mTabsAdapter = new YouxiFragmentPagerAdapter(this, mTabHost, mViewPager,
				getSupportFragmentManager());

		// The tab spec uses the empty string as its tag and passes null in place of an argument
		// Bundle.
		mTabsAdapter.addTab(
				mTabHost.newTabSpec("").setIndicator(getTabView(0)),
				TicketRecordFragment.class, null);

		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			getTabView(i);
		}

	}

	private View getTabView(int i) {
		View v = getLayoutInflater().inflate(R.layout.tabhead, null);
		TextView tv = (TextView) v.findViewById(R.id.dingdan_tv);
		ImageView image = (ImageView) v.findViewById(R.id.dingdan_img);
		tv.setText(tabText[i]);
		// Index 0 gets red text with its image left visible; any other index hides the image and
		// uses black text, so the first tab is drawn as the selected one.
		if (i == 0) {
			tv.setTextColor(Color.RED);
		} else {
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			MyAccountActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
