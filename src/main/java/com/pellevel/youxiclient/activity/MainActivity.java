/*
 * Hosts the app's three bottom tabs and swaps a fragment into realtabcontent for whichever tab is
 * selected. The TabHost tabs hold only DummyTabContent; the real work happens in
 * tabChangeListener. That listener looks up the three fragments by tag, detaches or hides them in
 * one transaction, lets the matching show method add or restore the chosen one, and then commits.
 * The activity also restores the IM badge count from preferences, runs an update check on start,
 * and ends the whole process on a second back press within two seconds.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.dortalix.youxiclient.app.BaseFragmentActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.fragment.MineFragment;
import com.dortalix.youxiclient.fragment.NewsFragment;
import com.dortalix.youxiclient.fragment.OperaListFragment;
import com.dortalix.youxiclient.utils.DummyTabContent;

public class MainActivity extends BaseFragmentActivity{
	// 中心内容区，frame
	FrameLayout realtabcontent;
	// 底部导航tabWidget
	public TabWidget tabWidget;
	public LinearLayout tabIndicator1, tabIndicator2, tabIndicator4; // 声明成全局变量
	private TextView operaLabel, newsLabel, mineLabel;
	
	ImageView ivTab4;

	// 标签主机
	private TabHost mTabHost;
	/**
	 * Records the selected tab as set by tabChangeListener: 0 for "kanxi", 1 for "zixun" and 3 for
	 * "mine". These are not TabHost indexes, where "mine" is at 2.
	 */
	private int currentTab = 0;

	/**
	 * The transaction is begun and committed in tabChangeListener. The show methods only queue
	 * operations on it, so they rely on being called from inside that listener.
	 */
	private FragmentTransaction ft;

	// fragment
	private NewsFragment newsFragment;

	private OperaListFragment operaListFragment;

	private MineFragment mineFragment;

	private static SharedPreferences sp;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_main);
		context = this;
		setUpTabs();

	}

	public void setUpTabs() {
		initTabView();// 初始化底部选项卡
		// setup() must come before addTab on a TabHost found by id. The listener is registered
		// before initTab adds the tabs, so it also receives the selection TabHost makes when the
		// first tab is added.
		mTabHost.setup();
		update();
		mTabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		// A payloadFlag extra opens the third tab, "mine", at TabHost index 2.
		if(getIntent().hasExtra("payloadFlag")){
			mTabHost.setCurrentTab(2);
		}else{
			mTabHost.setCurrentTab(currentTab);
		}
		
	}

	public void initTabView() {
		
		sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		if(sp!=null){
			// Restores the saved badge count into Login_IM_Util's static field, or 0 if none was
			// saved.
			Login_IM_Util.badgeCount = sp.getInt("badgeCount", 0); 
		}
		
		realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);

		// 标签主机
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// 底部导航
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Assumes the tab host's first child is a LinearLayout whose third child is the TabWidget.
		// Each indicator is inflated against it for layout parameters only, because attachToRoot
		// is false; addTab attaches it later.
		TabWidget tw = (TabWidget) ((LinearLayout) mTabHost.getChildAt(0))
				.getChildAt(2);
		tabIndicator1 = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.b_indicator1, tw, false);
		((ImageView) tabIndicator1.getChildAt(0))
				.setBackgroundResource(R.drawable.selector_kanxi);
		// In each indicator layout, child 0 is the icon and child 1 is the label; the show methods
		// recolour these labels.
		operaLabel = (TextView) tabIndicator1.getChildAt(1);
		operaLabel.setText("看戏");
		// The first tab starts highlighted, matching the default currentTab of 0.
		operaLabel.setTextColor(Color.RED);

		tabIndicator2 = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.b_indicator1, tw, false);
		((ImageView) tabIndicator2.getChildAt(0))
				.setBackgroundResource(R.drawable.selector_zixun);
		newsLabel = ((TextView) tabIndicator2.getChildAt(1));
		newsLabel.setText("戏闻");

		tabIndicator4 = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.b_indicator1, tw, false);
		ivTab4 = ((ImageView) tabIndicator4.getChildAt(0));
		ivTab4.setBackgroundResource(R.drawable.selector_mine);
		mineLabel = (TextView) tabIndicator4.getChildAt(1);
		mineLabel.setText("我的");

	}

	public void initTab() {
		TabHost.TabSpec tSpecKanxi = mTabHost.newTabSpec("kanxi"); // 标签
		tSpecKanxi.setIndicator(tabIndicator1);
		tSpecKanxi.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecKanxi);

		TabHost.TabSpec tSpecZixun = mTabHost.newTabSpec("zixun");
		tSpecZixun.setIndicator(tabIndicator2);
		tSpecZixun.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecZixun);

		TabHost.TabSpec tSpecMine = mTabHost.newTabSpec("mine");
		tSpecMine.setIndicator(tabIndicator4);
		tSpecMine.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(tSpecMine);

		// Touching the news tab while it is already current and NewsFragment.isHome is false calls
		// allTab on the fragment. Returning false lets the touch carry on to the normal tab
		// handling.
		tabIndicator2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("要回到home" + currentTab);
				System.out.println("isHome" + NewsFragment.isHome);
				if (!NewsFragment.isHome && currentTab == 1) {
					System.out.println("要回到home");
					if (newsFragment != null) {
						System.out.println("怎么回事");
						newsFragment.allTab();
					}
				}

				return false;
			}
		});
	}

	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		@SuppressLint("ResourceAsColor")
		public void onTabChanged(String tabId) {
			
			mTabHost.setFocusable(true);
			FragmentManager fm = getSupportFragmentManager();
			// The fragment fields are refreshed from the manager on every change. A null field
			// therefore means no fragment with that tag exists yet, and the show method will add
			// one.
			operaListFragment = (OperaListFragment) fm.findFragmentByTag("kanxi");

			newsFragment = (NewsFragment) fm.findFragmentByTag("zixun");

			mineFragment = (MineFragment) fm.findFragmentByTag("mine");

			ft = fm.beginTransaction();
			if (operaListFragment != null) {
				ft.detach(operaListFragment);
			}

			// The news fragment is hidden rather than detached, unlike the other two.
			if (newsFragment != null) {
				ft.hide(newsFragment);
			}

			if (mineFragment != null) {
				ft.detach(mineFragment);
			}

			if (tabId.equalsIgnoreCase("kanxi")) {

				showOperaTab();
				currentTab = 0;
			} else if (tabId.equalsIgnoreCase("zixun")) {
				currentTab = 1;
				showNewsTab(); 
			} else if (tabId.equalsIgnoreCase("mine")) {
				showMineTab();
				currentTab = 3;
			} else {
				// An unknown tab id reopens the tab recorded in currentTab.
				switch (currentTab) {
				case 0:
					showOperaTab();
					break;
				case 1:
					showNewsTab();
					break;
				case 3:
					showMineTab();
					break;
				}
			}
					ft.commitAllowingStateLoss();
			
		}
	};

	public void showOperaTab() {
		operaLabel.setTextColor(Color.RED);
		newsLabel.setTextColor(Color.BLACK);
		mineLabel.setTextColor(Color.BLACK);
		// realtabcontent is cleared before a new OperaListFragment is added; if attach throws, a
		// fresh fragment is added in its place.
		if (operaListFragment == null) {
			realtabcontent.removeAllViews();
			ft.add(R.id.realtabcontent, new OperaListFragment(), "kanxi");
			
		} else {
			try {
				ft.attach(operaListFragment);
			} catch (Exception e) {
				realtabcontent.removeAllViews();
				ft.add(R.id.realtabcontent, new OperaListFragment(), "kanxi");
			}
		}
	}

	public void showNewsTab() {
		newsLabel.setTextColor(Color.RED);
		operaLabel.setTextColor(Color.BLACK);
		mineLabel.setTextColor(Color.BLACK);
		if (newsFragment == null) {
			newsFragment = new NewsFragment();
			ft.add(R.id.realtabcontent, newsFragment, "zixun");
		} else {
			// isHidden reflects the committed state, not the hide queued earlier in this
			// transaction. A news fragment that was hidden is shown again, while one still visible
			// is removed and replaced by a new instance.
			if (newsFragment.isHidden()) {
				try {
					ft.show(newsFragment);
				} catch (Exception e) {
					ft.remove(newsFragment);
					newsFragment = new NewsFragment();
					ft.add(R.id.realtabcontent, newsFragment, "zixun");
				}
			} else {
				ft.remove(newsFragment);
				newsFragment = new NewsFragment();
				ft.add(R.id.realtabcontent, newsFragment, "zixun");
			}
		}
	}

	public void showMineTab() {
		mineLabel.setTextColor(Color.RED);
		newsLabel.setTextColor(Color.BLACK);
		operaLabel.setTextColor(Color.BLACK);
		// Works like showOperaTab, except that realtabcontent is not cleared before a new fragment
		// is added.
		if (mineFragment == null) {

			ft.add(R.id.realtabcontent, new MineFragment(), "mine");
		} else {
			try {
				ft.attach(mineFragment);
			} catch (Exception e) {

				ft.add(R.id.realtabcontent, new MineFragment(), "mine");
			}
		}
	}
	int outFlag = 0;
	/**
	 * Two back presses count as an exit only if they come less than waitTime milliseconds apart.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean k = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (KeyEvent.KEYCODE_BACK == keyCode)) {

			long currentTime = System.currentTimeMillis();

			// touchTime starts at 0, so the first press always toasts. Example: a press at 10000
			// ms toasts and records 10000; a press at 11500 gives 1500 < 2000 and exits, while a
			// press at 12500 instead gives 2500 and toasts again.
			if ((currentTime - touchTime) >= waitTime) {

				Toast.makeText(MainActivity.this, "再按一次退出玩主戏剧",
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				MyApplication.getInstance().AppExit();
				// After AppExit the process is killed outright. Back-key down events are consumed
				// by returning true; all other keys go to super.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
			k = true;

		} else {
			k = super.onKeyDown(keyCode, event);

		}
		return k;
	}

	/**
	 * 用友盟更新APP
	 */
	private void update() {
		// Turns on the update library's debug output, allows checks over any network and lets the
		// library show its own prompt.
		UpdateConfig.setDebug(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Only status 0 is handled, by showing the update dialog; other statuses are
				// ignored.
				case 0: // has update

					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;

				}
			}
		});
		// Starts the update check; the result arrives in the listener registered above.
		UmengUpdateAgent.update(this);
	}

}
