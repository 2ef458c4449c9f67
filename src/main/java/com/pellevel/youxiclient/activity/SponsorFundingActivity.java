/*
 * Shows the first screen for starting a crowdfunding: a header bar taken from AppBaryx and two
 * rows that open the basic-info screen and the support-setting screen. onCreate inflates the
 * layout and then calls initView, which finds the views and sends the back arrow and both rows to
 * onClick. onResume refreshes the unread badge from Login_IM_Util each time the screen comes to
 * the front.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.widget.AppBaryx;

public class SponsorFundingActivity extends BaseActivity implements View.OnClickListener {

	private AppBaryx appBar;

	public ImageView header_back;

	public TextView header_titletv;

	private FrameLayout header_count_image;

	private RelativeLayout add_funding_jbzl, add_funding_zcsz;

	public TextView badgeCount_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_funding);

		initView();

	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("发起众筹");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		add_funding_jbzl = (RelativeLayout) findViewById(R.id.add_funding_jbzl);
		add_funding_zcsz = (RelativeLayout) findViewById(R.id.add_funding_zcsz);

		// Both the count image and the back arrow are shown here, whereas SupportSetActivity hides
		// the count image.
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);

		header_back.setOnClickListener(this);
		add_funding_jbzl.setOnClickListener(this);
		add_funding_zcsz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Both rows start their screen without finishing this one, so back
		// from either returns here.
		switch (v.getId()) {
		case R.id.add_funding_jbzl:
			Intent ii = new Intent(this, FundingBasicInfoActivity.class);
			startActivity(ii);
			break;
		case R.id.add_funding_zcsz:
			Intent i = new Intent(this, SupportSetActivity.class);
			startActivity(i);
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Adding "" turns the int count into text for the badge.
		badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
		// Points the shared static AppBaryx.badgeCount_tv at this screen's badge, so code that
		// writes through that field reaches the screen resumed most recently.
		AppBaryx.badgeCount_tv = badgeCount_tv;
		super.onResume();
	}
}
