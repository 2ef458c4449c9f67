/*
 * First step of a password reset: opening the screen immediately requests a verification code for
 * the phone number passed in the intent. A TimeButton lets the user request the code again. The
 * sendMessage_success flag records whether a code request returned errorCode 200. Only then does
 * the confirm button forward the phone and the typed code to ReSetPass_comfirm_Activity and close
 * this screen. The code is not checked here; it travels onward with the reset request.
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
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.RegisterResponse;
import com.dortalix.youxiclient.bean.RequestVerificationCodeResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.SendMessageIntfreace;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.TimeButton;

public class ReSetPass_va_Activity extends BaseActivity implements View.OnClickListener {
	// 自定义导航栏
	AppBaryx appBar;
	private TextView headr_title;
	public ImageView header_back_image, header_select_image;
	private FrameLayout header_count_image;

	// 注册验证码页面
	private Button commit_bt;
	private TimeButton getyzm_bt;
	private TextView yzxxs_tv;// 验证码显示在手机

	private String phone;

	public RegisterResponse registerResponse;
	private EditText yanzhengma_et;

	public int count = 1;

	
	/**
	 * Stays false until a code request returns 200 and is set back to false on any other code. It
	 * is left unchanged by a transport failure or a null body.
	 */
	public boolean sendMessage_success = false;
	public SendMessageIntfreace jiekou_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_va);

		initView();

		// 接收传过来的手机号
		phone = getIntent().getStringExtra("phone");

		// Configures the countdown button through chained setters, with before/after labels and a
		// length of 60 * 1000 = 60000, before onding() is called on it.
		getyzm_bt.setTextAfter("秒").setTextBefore("获取验证码").setLenght(60 * 1000);

		getyzm_bt.onding();
		// 访问服务器获取验证码
		requestVerificationCode(phone, "2");

	}

	public void initView() {
		// 找到自定义appBar的id
		appBar = (AppBaryx) findViewById(R.id.footbar);
		// 找到中间标题文本框
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("密码重置");

		// 找到汉堡变叉叉按钮
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();

		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);

		// 找到控件显示验证码通过祖册按钮
		yzxxs_tv = (TextView) findViewById(R.id.yzmfs_tv);
		commit_bt = (Button) findViewById(R.id.register_confirm_btn);
		getyzm_bt = (TimeButton) findViewById(R.id.register_getyzm);
		yanzhengma_et = (EditText) findViewById(R.id.yanzhengma_et);

		commit_bt.setOnClickListener(this);
		getyzm_bt.setOnClickListener(this);
		header_back_image.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_confirm_btn:

			// 验证码已发送成功，跳转到密码重置确认页面
			if (sendMessage_success) {
				// The typed code is passed on as entered, untrimmed and possibly empty, since only
				// the send flag is checked.
				Intent i = new Intent(ReSetPass_va_Activity.this, ReSetPass_comfirm_Activity.class);
				i.putExtra("phone", phone);
				i.putExtra("verificationCode", yanzhengma_et.getText().toString());
				startActivity(i);
				finish();

			} else {
				Toast.makeText(ReSetPass_va_Activity.this, "验证码获取失败!请重新获取", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.register_getyzm:
			// Requests again with the same type "2" used in onCreate. The flag changes only when
			// this response arrives, so an earlier success still lets confirm proceed meanwhile.
			requestVerificationCode(phone, "2");
			break;

		case R.id.header_back:

			finish();

			break;
		default:
			break;
		}
	}

	// 获得验证码的请求
	public void requestVerificationCode(String phone, String verificationType) {

		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);// 手机号
		params.addQueryStringParameter("verificationType", verificationType);// 验证码类型


		// The phone and verification type go as query parameters of a POST. Unlike the other
		// screens, no progress dialog is shown during this request.
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.register_av(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("json的值" + result);
				if (result != null) {
					Gson gson = new Gson();
					RequestVerificationCodeResponse fvcr = gson.fromJson(result, RequestVerificationCodeResponse.class);

					if (fvcr.status.errorCode == 200) {
						sendMessage_success = true;

						// The number shown is read from the intent extra again, the same value
						// stored in the phone field during onCreate.
						yzxxs_tv.setText("验证码已发送到手机" + ReSetPass_va_Activity.this.getIntent().getStringExtra("phone"));

						yzxxs_tv.setVisibility(View.VISIBLE);
					}

					else {
						sendMessage_success = false;
						Toast.makeText(ReSetPass_va_Activity.this, fvcr.status.errorText,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(ReSetPass_va_Activity.this, "请检查你的网络！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ReSetPass_va_Activity.this, "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The countdown button's own onDestroy is called before the activity's super.onDestroy.
		getyzm_bt.onDestroy();
		super.onDestroy();

	}

}
