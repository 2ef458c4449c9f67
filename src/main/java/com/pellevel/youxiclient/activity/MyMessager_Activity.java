/*
 * Sets up a two-tab message screen in which YouxiFragmentPagerAdapter ties each tab to a ViewPager
 * page: ChatListFragment at index 0 and SystemMessageFragment at index 1. The header views are
 * found by id directly in the activity layout, not through AppBaryx. onSaveInstanceState stores
 * the current tab's tag under the key "tab", and the end of initTab reads it back, so a recreated
 * activity reopens on the same tab.
 */
package com.pellevel.youxiclient.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import co.vallemex.impp.fragment.ChatListFragment;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.adapter.YouxiFragmentPagerAdapter;
import com.dortalix.youxiclient.app.BaseFragmentActivity;
import com.dortalix.youxiclient.fragment.SystemMessageFragment;

/**
 * Message centre with chat and system tabs.
 */
public class MyMessager_Activity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Each label is also its tab's spec tag, so the value saved and restored under "tab" is one of
	 * these strings.
	 */
	private static String[] tabText = new String[] { "聊天", "系统消息" };

	private TabHost mTabHost;
	private YouxiFragmentPagerAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private TextView header_titletv;
	ImageView header_back_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfootmark);
		initView();
		initTab(savedInstanceState);
	}

	public void initView() {
		header_titletv = (TextView) findViewById(R.id.header_title);
		header_titletv.setText("消息中心");
		header_back_image = (ImageView) findViewById(R.id.header_back);
		header_back_image.setVisibility(View.VISIBLE);
		header_back_image.setOnClickListener(this);
	}

	public void initTab(Bundle savedInstanceState) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		if (mTabHost.getChildCount() > 0) {
			mTabHost.clearAllTabs();
		}
		mViewPager = (ViewPager)findViewById(R.id.fragment_zixun_pager);
		mTabsAdapter = new YouxiFragmentPagerAdapter(this, mTabHost, mViewPager, getSupportFragmentManager());
		// Tabs are added in index order, and each one is tagged with its label, which
		// setCurrentTabByTag later matches.
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[0]).setIndicator(getTabView(0)),ChatListFragment.class, null);

		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[1]).setIndicator(getTabView(1)), SystemMessageFragment.class, null);

		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			getTabView(i);
		}
		// The restore runs only after both tabs exist, because setCurrentTabByTag can only select
		// a tag that has already been added. On first launch the Bundle is null and the host stays
		// on its default tab.
		if (savedInstanceState != null)
			mTabHost.setCurrentTabByTag(savedInstanceState
					.getString("tab"));
	}

	private View getTabView(int i) {
		View v = getLayoutInflater().inflate(R.layout.tabhead, null);
		TextView tv = (TextView) v.findViewById(R.id.dingdan_tv);
		ImageView image = (ImageView) v.findViewById(R.id.dingdan_img);
		tv.setText(tabText[i]);
		// Index 0 keeps its image and gets red text, while other indices hide the image and use
		// black, so the chat tab is drawn as selected.
		if (i == 0) {
			tv.setTextColor(Color.RED);
		} else {
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
		}
		return v;
	}
	@Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        // The guard skips the write whenever mTabHost has not been assigned, so no "tab" entry is
        // saved in that case.
        if (outState != null && mTabHost != null)  
            outState.putString("tab", mTabHost.getCurrentTabTag());  
    }  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			MyMessager_Activity.this.finish();
			break;
		}
	}

}
