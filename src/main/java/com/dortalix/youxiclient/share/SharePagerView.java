/*
 * Bottom-anchored dialog that lists four share targets in a grid and hands the chosen one to
 * OnekeyShare. The constructor stores the title, image URL and page URL, initialises ShareSDK and
 * reads its platform list. onCreate builds the whole layout in code through init, picks 3 or 6
 * grid columns from the screen's shape and attaches an adapter over mListData. A tap looks up the
 * item by position; for Sina Weibo any valid stored account is removed first, then showShare fills
 * an OnekeyShare with the stored texts and URLs and shows it.
 */
package com.dortalix.youxiclient.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.youxiclient.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale") public class SharePagerView extends Dialog implements AdapterView.OnItemClickListener {
	 private GridView mGridView;
	private Context context;
	private List<ShareItem> mListData;
	private float mDensity;
	private LinearLayout mLayout;
	private int mScreenOrientation;
	String imageUrl ;  //图片url
	String webviewUrl;  //webViewUrl;
	String newTitle;
	
	/**
	 * Filled once in the constructor; onItemClick scans it for the Sina Weibo platform.
	 */
	public Platform[] platforms=null;
	
	@SuppressLint("DefaultLocale")
	public SharePagerView(Context context,String newTitle,String imageUrl,String webviewUrl) {
		super(context, R.style.shareDialogTheme);
		this.context = context;
		this.imageUrl =imageUrl;
		this.webviewUrl =webviewUrl;
		this.newTitle = newTitle;
		// Initialised here, before getPlatformList is called, so the list is ready for
		// onItemClick.
		ShareSDK.initSDK(context);
		ShareSDK.setConnTimeout(20000);//握手TCP连接超时时间
		ShareSDK.setReadTimeout(20000);//读数据超时时间
		platforms=ShareSDK.getPlatformList();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		

		// init creates mLayout and mGridView, so it must run before setContentView and before the
		// grid is configured below.
		init(context);
		setContentView(mLayout);
		getWindow().setGravity(Gravity.BOTTOM);

		// Portrait or square screens get 3 columns and landscape ones 6; for example a 1080x1920
		// display returns 0 and so gets 3 columns.
		if (getScreenOrientation() == 0) {
			mScreenOrientation = 0;
			mGridView.setNumColumns(3);
		} else {
			mGridView.setNumColumns(6);
			mScreenOrientation = 1;
		}
		mGridView.setAdapter(new MyAdapter());
		mGridView.setOnItemClickListener(this);

	}

	public void show() {
		
		super.show();
	}

	/** 屏幕高度不小于宽度时返回0，否则返回1 */
	@SuppressLint("NewApi") 
	public int getScreenOrientation() {
		Point pt = new Point();
		
		this.getWindow().getWindowManager().getDefaultDisplay().getSize(pt);
		int width = pt.x;
		int height = pt.y;
		return width <= height ? 0 : 1;
	}

	@SuppressLint("NewApi") 
	void init(Context context) {
		Point pt = new Point();
		// The layout and the grid are both made as wide as the full display, in pixels.
		this.getWindow().getWindowManager().getDefaultDisplay().getSize(pt);
		int width = pt.x;
		 DisplayMetrics dm = new DisplayMetrics();
		mDensity = context.getResources().getDisplayMetrics().density;
		mListData = new ArrayList<ShareItem>();
		
		 // This order is both the grid order and the position index that onItemClick uses.
		 mListData.add(new ShareItem("qq", R.drawable.logo_qq,QQ.NAME));
		 mListData.add(new ShareItem("朋友圈", R.drawable.logo_wechatmoments,WechatMoments.NAME));
		 mListData.add(new ShareItem("微信", R.drawable.logo_wechat,Wechat.NAME));
		 mListData.add(new ShareItem("新浪微博", R.drawable.logo_sinaweibo,SinaWeibo.NAME));

		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (mDensity * 0.0f);
		params.rightMargin = (int) (mDensity * 0.0f);
		mLayout.setLayoutParams(params);
		mLayout.setBackgroundColor(Color.parseColor("#D9DEDF"));

		mGridView = new GridView(context);
		mGridView.setLayoutParams(new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing((int) (mDensity * 10));
		mGridView.setVerticalSpacing((int) (mDensity * 10));
		// STRETCH_SPACING keeps each column at 90 dp and spreads leftover width into the gaps; at
		// density 2 a column is 180 px and the base spacing 20 px.
		mGridView.setStretchMode(GridView.STRETCH_SPACING);
		mGridView.setColumnWidth((int) (90 * mDensity));
		mGridView.setHorizontalScrollBarEnabled(false);
		mGridView.setVerticalScrollBarEnabled(false);
		mLayout.addView(mGridView);

	}

		private final class MyAdapter extends BaseAdapter {
			public MyAdapter() {
			}

			public int getCount() {
				return mListData.size();
			}

			/**
			 * getItem and getItemId carry no data; onItemClick reads mListData by position
			 * instead.
			 */
			public Object getItem(int arg0) {
				return null;
			}

			public long getItemId(int arg0) {
				return 0;
			}

			/**
			 * Fixed view IDs let getView find the icon and label in both new and recycled item
			 * views; they only need to differ from each other within one item.
			 */
			private static final int image_id = 0x0100;
			private static final int tv_id = 0x0200;

			private View getItemView() {
				LinearLayout item = new LinearLayout(getContext());
				item.setOrientation(LinearLayout.VERTICAL);
				int padding = (int) (10 * mDensity);
				item.setPadding(padding, padding, padding, padding);
				item.setGravity(Gravity.CENTER);

				ImageView iv = new ImageView(getContext());
				item.addView(iv);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				iv.setLayoutParams(params);
				iv.setId(image_id);

				TextView tv = new TextView(getContext());
				item.addView(tv);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = (int) (5 * mDensity);
				tv.setLayoutParams(layoutParams);
				tv.setTextColor(Color.parseColor("#212121"));
				tv.setTextSize(16f);
				tv.setId(tv_id);

				return item;

			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled convertView is reused as is, so only the icon and text are reset for
				// each position.
				if (convertView == null) {
					convertView = getItemView();
				}
				ImageView iv = (ImageView) convertView.findViewById(image_id);
				TextView tv = (TextView) convertView.findViewById(tv_id);

				ShareItem item = mListData.get(position);
				iv.setImageResource(item.logo);
				tv.setText(item.title);

				return convertView;
			}

		}

		private class ShareItem {
			String title;
			int logo;
			/**
			 * ShareSDK platform name that is passed to showShare and compared with SinaWeibo.NAME.
			 */
			String platformName;

			public ShareItem(String title, int logo, String name) {
				this.title = title;
				this.logo = logo;
				this.platformName = name;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ShareItem share = mListData.get(position);
			if (share.platformName.equals(SinaWeibo.NAME)) {
				// Runs on every Weibo tap, so each Weibo share starts with no valid Weibo account
				// bound.
				for (int index = 0; index < platforms.length; index++) {
					if (SinaWeibo.NAME.equals(platforms[index].getName()) && platforms[index].isValid()) {
						platforms[index].removeAccount(true);  //如果是新浪微博了，先解绑  重新分享
					}
				}
			}
			// This is the only call to showShare, so silent is always true and captureView always
			// false; the platform name picks the target.
			showShare(true, share.platformName, false);
			
		}
		
		/** 显示分享 */
		private void showShare(boolean silent, String platform,
				boolean captureView) {
			OnekeyShare oks = new OnekeyShare();

			oks.setTitle("来自顽主有戏好友的分享");
			oks.setTitleUrl(webviewUrl);
			 // With newTitle "X" and webviewUrl "U" the text becomes 戏闻《X》U; a null title gives
			 // 戏闻《null》U.
			 String customText = "戏闻《"+newTitle+"》"+webviewUrl;
			if (customText != null) {
				oks.setText(customText);
			}
			oks.setImageUrl(imageUrl );
			oks.setUrl(webviewUrl);
			oks.setSite(context.getResources().getString(R.string.app_name));
			oks.setSiteUrl(webviewUrl);
			oks.setLatitude((float) 23.056082);
			oks.setLongitude( (float)113.385710);
			oks.setSilent(silent);

			if ("classic".equals("skyblue")) { // 天蓝主题
				oks.setTheme(OnekeyShareTheme.SKYBLUE);
			} else { // 经典主题
				oks.setTheme(OnekeyShareTheme.CLASSIC);
			}

			if (platform != null) {
				oks.setPlatform(platform);
			}

			// 自定义平台定义的显示方式
			 oks.setDialogMode();

			oks.disableSSOWhenAuthorize();

			// Uses the Context given to the constructor, not the dialog's own themed context.
			oks.show(context);
		};
		
		
		
}
