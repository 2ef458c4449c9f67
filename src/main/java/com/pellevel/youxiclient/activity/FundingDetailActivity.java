/*
 * Hosts the funding detail screen. On a fresh start, onCreate places a FundingDetailfragment over
 * the whole content area and passes it the launching intent's extras. initTab builds a three-tab
 * TabHost paged by a ViewPager through YouxiFragmentPagerAdapter, and getTabView inflates each
 * tab's header view. onSaveInstanceState stores the current tab tag once a TabHost exists.
 */
package com.pellevel.youxiclient.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.adapter.YouxiFragmentPagerAdapter;
import com.dortalix.youxiclient.app.BaseFragmentActivity;
import com.dortalix.youxiclient.fragment.DetailFragment;
import com.dortalix.youxiclient.fragment.FundingDetailfragment;
import com.dortalix.youxiclient.fragment.FundingDicussionFragment;
import com.dortalix.youxiclient.fragment.FundingSupportFragment;

/**
 * 众筹详情
 */
public class FundingDetailActivity extends BaseFragmentActivity {

	/**
	 * Serves as both the tab labels and the TabSpec tags. getTabView reads tabText[i] before its
	 * switch, so i must stay in 0–2.
	 */
	private static String[] tabText = { "详情","支持", "讨论"};
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private YouxiFragmentPagerAdapter mTabsAdapter;
	private TextView header_titletv;
	private ImageView header_image;

	/**
	 * Set to this in onCreate. getTabView casts it to Activity to get the layout inflater, so it
	 * must be set before any tab view is built.
	 */
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 众筹详情页由 FundingDetailfragment 按 intent 的 fundingId 加载，加载成功后再建选项卡
		if (savedInstanceState == null) {
			Fragment detail = new FundingDetailfragment();
			detail.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commit();
		}

	}

	public void initView() {
		header_titletv = (TextView) findViewById(R.id.header_title);
		header_titletv.setText("众筹详情");
		header_image = (ImageView) findViewById(R.id.header_back);
		header_image.setBackgroundResource(R.drawable.icon_arrowback);
		header_image.setVisibility(View.VISIBLE);
	}

	public void initTab() {
		// 初始化TabHost
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// 初始化ViewPager，Fragment的承载者
		mViewPager = (ViewPager) findViewById(R.id.fragment_zhongchou_pager);
		// 初始化Adapter
		mTabsAdapter = new YouxiFragmentPagerAdapter(this, mTabHost,
				mViewPager, this.getSupportFragmentManager());
		// 为适配器添加TabSpec
		Bundle detailArgs = new Bundle();
		// Each tab fragment gets its own Bundle whose flag is the tab position plus one: 1 for
		// details, 2 for support and 3 for discussion.
		detailArgs.putInt("flag", 1);
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[0]).setIndicator(
				getTabView(0)), DetailFragment.class,
				detailArgs);

		Bundle supportArgs = new Bundle();
		supportArgs.putInt("flag", 2);

		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[1]).setIndicator(
				getTabView(1)),
				FundingSupportFragment.class, supportArgs);

		Bundle discussionArgs = new Bundle();
		discussionArgs.putInt("flag", 3);
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[2]).setIndicator(
				getTabView(2)), FundingDicussionFragment.class,
				discussionArgs);

		// 通过TabHost，获得当前的TabWidget
		TabWidget tabWidget = mTabHost.getTabWidget();

		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			getTabView(i);
		}
	}

	private View getTabView(int i) {
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.tabhead, null);

		TextView tv = (TextView) v.findViewById(R.id.dingdan_tv);
		ImageView image = (ImageView) v.findViewById(R.id.dingdan_img);
		tv.setText(tabText[i]);
		// Every label starts red. Cases 1 and 2 recolour it black and hide its image, so only tab
		// 0 keeps red text and a visible image.
		tv.setTextColor(Color.RED);
		switch (i) {
		case 0:

			tv.setTextColor(Color.RED);
			break;
		case 1:
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
			break;
		case 2:
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
			break;

		case 3:
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
			break;
		}

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tag is saved only after initTab has run, because mTabHost stays null until then.
		if (mTabHost != null)
			outState.putString("tab", mTabHost.getCurrentTabTag()); // 保存当前选中的
																// TAB 的位置
	}

}
