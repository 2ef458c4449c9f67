/*
 * Displays a fixed certificate-centre layout under the header bar, whose title is set in code. The
 * back arrow and the right-hand text button, labelled 取消, both close the activity through onClick.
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

public class MyCertificateAuthorityActivity extends BaseActivity implements
		View.OnClickListener {

	private AppBaryx appBar;
	public TextView header_titletv;
	private FrameLayout header_count_image;
	public ImageView header_back;
	public TextView header_conetnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_certificate_authority);
		initView();

	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("个人境内认证中心");

		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		// header_conetnt is the header's right-side text view; it is relabelled and made visible
		// so it can act as a cancel button.
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("取消");

		header_count_image.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		header_back.setOnClickListener(this);
		header_conetnt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and cancel lead to the same result: finish() with no result set, which returns to
		// the previous screen.
		case R.id.header_back:
			this.finish();
			break;
		case R.id.header_conetnt:
			this.finish();
			break;
		}
	}

}
