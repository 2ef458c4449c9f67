/*
 * Shows the certification hub screen. It sets up the shared AppBaryx header, then sends taps on
 * four option labels to follow-up screens. onCreate must inflate the layout before initView,
 * because every findViewById in initView searches that layout. The activity is the click listener
 * for all six views, so onClick picks the action by view id. Both personal options open
 * MyCertificateAuthorityActivity, both enterprise options open
 * EnterpriseCertificateAuthorityActivity, and the back image or the right-hand 取消 (cancel) text
 * closes the screen.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.widget.AppBaryx;

public class CertificateAuthorityActivity extends BaseActivity implements android.view.View.OnClickListener{

	private FrameLayout header_count_image;
	private AppBaryx appBar;
	public TextView header_titletv, header_conetnt;
	public TextView person_churchyard_certificate, person_outbound_certificate, enterprise_churchyard_certificate, enterprise_outbound_certificate;
	public ImageView header_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_authority);
		initView();
	}
	
	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("有戏认证中心");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("取消");
		// The header's count image is hidden while the back image and the right-hand text are
		// shown, so only those two header controls can raise the clicks handled in onClick.
		header_count_image.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		
		person_churchyard_certificate = (TextView) findViewById(R.id.person_churchyard_certificate); // 个人境内认证
		person_outbound_certificate = (TextView) findViewById(R.id.person_outbound_certificate); // 个人境外认证
		
		enterprise_churchyard_certificate = (TextView) findViewById(R.id.enterprise_churchyard_certificate); // 企业境内认证
		enterprise_outbound_certificate = (TextView) findViewById(R.id.enterprise_outbound_certificate); // 企业境外认证
		
		// A view only reaches its case in onClick once it is registered here. A new option needs
		// both a listener here and a case there.
		header_back.setOnClickListener(this);
		header_conetnt.setOnClickListener(this);
		
		person_churchyard_certificate.setOnClickListener(this);
		person_outbound_certificate.setOnClickListener(this);
		
		enterprise_churchyard_certificate.setOnClickListener(this);
		enterprise_outbound_certificate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_churchyard_certificate: // 个人境内认证
			startActivity(new Intent(this, MyCertificateAuthorityActivity.class));
			break;
			
		case R.id.person_outbound_certificate: // 个人境外认证
			startActivity(new Intent(this, MyCertificateAuthorityActivity.class));
			break;
			
		case R.id.enterprise_churchyard_certificate: // 企业境内认证
			startActivity(new Intent(this, EnterpriseCertificateAuthorityActivity.class));
			break;
			
		case R.id.enterprise_outbound_certificate: // 企业境外认证
			startActivity(new Intent(this, EnterpriseCertificateAuthorityActivity.class));
			break;
			
		case R.id.header_back: // 返回
			finish();
			break;
			
		case R.id.header_conetnt: // 取消
			finish();
			break;
		}
		
	}

}
