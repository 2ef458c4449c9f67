/*
 * Shows the enterprise certification screen. It sets a title and a right-hand 取消 label on the
 * AppBaryx header and closes itself from either header control. The layout is set in onCreate
 * before initView, so the lookup by id footbar can find the header view.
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

public class EnterpriseCertificateAuthorityActivity extends BaseActivity implements android.view.View.OnClickListener{

	private FrameLayout header_count_image;
	private AppBaryx appBar;
	public TextView header_titletv, header_conetnt;
	public ImageView header_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_certificate_authority);
		initView();
	}
	
	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("企业境内认证中心");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("取消");
		header_count_image.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		
		// Both header controls share this activity's onClick, and each of them calls finish(),
		// which returns to the screen that started this one.
		header_back.setOnClickListener(this);
		header_conetnt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back: // 返回
			finish();
			break;
			
		case R.id.header_conetnt: // 取消
			finish();
			break;
		}
		
	}
	
}
