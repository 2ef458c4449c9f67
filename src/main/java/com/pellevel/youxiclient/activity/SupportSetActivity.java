/*
 * Shows the second step of the funding flow: a header titled "第二步" with a "完成" label, and a commit
 * button that opens NewAddFundingActivity. initView has to run after setContentView because it
 * looks up its views in activity_fundingsupport_set.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.widget.AppBaryx;

public class SupportSetActivity extends BaseActivity implements View.OnClickListener {

	private AppBaryx appBar;

	public ImageView header_back;

	public TextView header_titletv;

	public TextView header_conetnt;

	private FrameLayout header_count_image;

	private Button commit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundingsupport_set);

		initView();

	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("第二步");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("完成");
		commit_btn = (Button) findViewById(R.id.commit_btn);

		// The header here hides the count image and shows the text label in its place.
		header_count_image.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);

		header_back.setOnClickListener(this);
		commit_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			// The next screen is started without finishing this one, so going back from it returns
			// to this step.
			Intent i = new Intent(this, NewAddFundingActivity.class);
			startActivity(i);
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}
}
