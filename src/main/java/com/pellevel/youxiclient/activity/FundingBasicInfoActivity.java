/*
 * Shows the first step of a funding form. After the layout is inflated, it sets the AppBaryx
 * header's title and a right-hand 预览 label, and it closes when the back image is tapped.
 */
package com.pellevel.youxiclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.widget.AppBaryx;

public class FundingBasicInfoActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	private FrameLayout header_count_image;
	private AppBaryx appBar;
	public TextView header_titletv, header_conetnt;
	public ImageView header_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funding_basic_info);
		
		initView();
	}
	
	public void initView() {
		// All header getters below come from the view with id footbar, so
		// activity_funding_basic_info must contain an AppBaryx under that id.
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("第一步");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("预览");
		header_count_image.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		
		// Only the back image is registered with this listener, so the single case in onClick
		// covers every click this activity receives.
		header_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back: // 返回
			finish();
			break;
		}
	}
	
}
