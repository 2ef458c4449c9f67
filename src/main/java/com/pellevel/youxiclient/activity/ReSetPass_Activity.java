/*
 * Sets up the header as a titled bar with a back button and no message icon, then waits for the
 * confirm tap. A phone number that is empty or fails RegisterActivity.checkPhone gets only a
 * toast. A valid one opens ReSetPass_va_Activity with the trimmed number as the "phone" extra and
 * finishes this screen, so going back skips it.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 * First step of password reset: takes the phone number, checked as RegisterActivity checks it,
 * and hands it to ReSetPass_va_Activity.
 */
public class ReSetPass_Activity extends BaseActivity implements View.OnClickListener {
	AppBaryx appBar;
	private ImageView header_back_image;
	private EditText phone_et; // 手机
	private Button commit_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpass);
		appBar = (AppBaryx) findViewById(R.id.footbar);
		appBar.getHeader_titletv().setText("密码重置");
		appBar.getHeader_count_image().setVisibility(View.GONE);
		header_back_image = appBar.getHeader_back();
		header_back_image.setVisibility(View.VISIBLE);
		phone_et = (EditText) findViewById(R.id.user_phone);
		commit_bt = (Button) findViewById(R.id.register_confirm_btn);
		commit_bt.setOnClickListener(this);
		header_back_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_confirm_btn:
			// Trimmed first, so spaces around a number do not fail the check and input of only
			// spaces counts as empty.
			String phone = phone_et.getText().toString().trim();
			if (phone.equals("")) {
				Toast.makeText(ReSetPass_Activity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			} else if (!RegisterActivity.checkPhone(phone)) {
				Toast.makeText(ReSetPass_Activity.this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(ReSetPass_Activity.this, ReSetPass_va_Activity.class).putExtra("phone", phone));
				finish();
			}
			break;
		// The back image gets this same listener in onCreate, so its id is handled here.
		case R.id.header_back:
			finish();
			break;
		}
	}
}
