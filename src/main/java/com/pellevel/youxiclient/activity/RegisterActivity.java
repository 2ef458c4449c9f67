/*
 * Collects a phone number, nickname and password for sign-up, checks them on the device, and
 * passes them to Register_va_Activity. onCreate inflates the layout, and initView then binds the
 * header bar and form fields and routes their clicks to onClick. The agreement toggle and the
 * submit check share the count field: its parity records whether the terms have been accepted.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.RegisterResponse;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView header_back_image;
	private TextView headr_title;
	private FrameLayout header_count_image;
	AppBaryx appBar;// 底部菜单bar
	public RegisterResponse registerResponse;
	private TextView tongyi_tv;// 同意用户协议

	private Button commit_bt;
	private EditText username_et;// name
	private EditText password_et; // 密码
	private EditText phone_et; // 手机

	private ImageView header_select_image;// 同意协议选择
	/**
	 * Odd means the agreement is not accepted and even means it is. Starting at 1 leaves the box
	 * unchecked until the first tap.
	 */
	private int count = 1;// 是否同意用儿协议计数器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	/**
	 * 初始化treheader
	 */
	public void initView() {
		// Title, count badge and back button all come from the shared AppBaryx header, so the
		// footbar view must exist in activity_register before these getters are used.
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("注册");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		tongyi_tv = (TextView) findViewById(R.id.User_agreement_tv);
		commit_bt = (Button) findViewById(R.id.register_confirm_btn);
		username_et = (EditText) findViewById(R.id.user_name);
		password_et = (EditText) findViewById(R.id.user_pass);
		phone_et = (EditText) findViewById(R.id.user_phone);
		header_select_image = (ImageView) findViewById(R.id.select_imagev);
		// All four clickable views share this activity as their listener, and onClick tells them
		// apart by view id.
		commit_bt.setOnClickListener(this);
		tongyi_tv.setOnClickListener(this);
		header_select_image.setOnClickListener(this);
		header_back_image.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_imagev:
			// Each tap flips the parity. For example, the first tap takes count from 1 to 2, which
			// shows the selected icon, and a second tap takes it to 3, which shows the unselected
			// icon again.
			count++;
			if (count % 2 == 0) {
				header_select_image.setBackgroundResource(R.drawable.icon_btn_selected);
			} else {
				header_select_image.setBackgroundResource(R.drawable.icon_unselect);
			}
			break;
		case R.id.register_confirm_btn:
			// Checks run in a fixed order: empty phone, phone format, empty nickname, empty
			// password, then agreement. Only the first failure is shown as a toast. The empty
			// check comes before checkPhone so a blank field gets its own message.
			if (phone_et.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			} else if (!checkPhone(phone_et.getText().toString().trim())) {
				Toast.makeText(RegisterActivity.this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
			} else if (username_et.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "昵称不能为空!", Toast.LENGTH_SHORT).show();
			} else if (password_et.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			} else if (count % 2 != 0) {
				Toast.makeText(RegisterActivity.this, "请阅读有戏用户协议!", Toast.LENGTH_SHORT).show();
			} else {
				// The trimmed values travel as the extras "phone", "password" and "nickname",
				// which Register_va_Activity reads back under the same keys.
				Intent i = new Intent(RegisterActivity.this, Register_va_Activity.class);
				i.putExtra("phone", phone_et.getText().toString().trim());
				i.putExtra("password", password_et.getText().toString().trim());
				i.putExtra("nickname", username_et.getText().toString().trim());

				startActivity(i);
			}

			break;
		case R.id.header_back:
			finish();
			break;
		}
	}

	/**
	 * Builds and runs five patterns on every call, one for each accepted leading pair 13, 15, 18,
	 * 14 and 17. matches() requires the whole string to fit a pattern. For example, "13912345678"
	 * (13 followed by nine digits) passes through p1.
	 */
	public static boolean checkPhone(String phone) {
		Pattern p1 = Pattern.compile("^13\\d{9}||15[8,9]\\d{8}$");
		Pattern p2 = Pattern.compile("^15\\d{9}||15[8,9]\\d{8}$");
		Pattern p3 = Pattern.compile("^18\\d{9}||15[8,9]\\d{8}$");
		Pattern p4 = Pattern.compile("^14\\d{9}||15[8,9]\\d{8}$");
		Pattern p5 = Pattern.compile("^17\\d{9}||15[8,9]\\d{8}$");
		Matcher m1 = p1.matcher(phone);
		Matcher m2 = p2.matcher(phone);
		Matcher m3 = p3.matcher(phone);
		Matcher m4 = p4.matcher(phone);
		Matcher m5 = p5.matcher(phone);
		// The result is true as soon as any one pattern matches. Because the operator
		// short-circuits, later matchers are not run once one succeeds.
		return m1.matches() || m2.matches() || m3.matches()|| m4.matches() || m5.matches();
	}
}
