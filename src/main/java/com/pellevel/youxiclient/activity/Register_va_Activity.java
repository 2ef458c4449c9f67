/*
 * Second sign-up step: requests an SMS verification code for the phone passed in, then submits the
 * full registration with the code the user types. Both requests are POSTs through the xUtils
 * HttpUtils client, and their JSON replies are parsed with Gson. A status errorCode of 200 counts
 * as success. Phone, nickname and password come only from the launching Intent's extras, which
 * RegisterActivity fills. On success the screen closes both itself and RegisterActivity and
 * reports the credentials to LoginActivity.
 */
package com.pellevel.youxiclient.activity;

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
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.RegisterRequest;
import com.dortalix.youxiclient.bean.RegisterResponse;
import com.dortalix.youxiclient.bean.RequestVerificationCodeResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.SendMessageIntfreace;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.TimeButton;

public class Register_va_Activity extends BaseActivity implements View.OnClickListener {
	public ImageView header_back_image;
	private TextView headr_title;
	private FrameLayout header_count_image;
	AppBaryx appBar;// 底部菜单bar

	private Button commit_bt;
	/**
	 * Countdown button for resending the code, configured in onCreate and released in onDestroy.
	 */
	private TimeButton getyzm_bt;
	private TextView yzxxs_tv;// 验证消息
	private EditText yanzhengma_et;

	public int count = 1;// 是否同意用儿协议计数器
	public boolean sendMessage_success = false;

	public SendMessageIntfreace jiekou_send;
	public ImageView header_select_image;// 同意协议选择
	public RegisterResponse registerResponse;
	/**
	 * Cached copy of the "phone" extra, used for every code request, both the automatic one and
	 * the resend.
	 */
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_va);
		initView(savedInstanceState);

		// phone must be read before the automatic request below, which sends it.
		phone = getIntent().getStringExtra("phone");
		// The button counts down for 60 * 1000 ms, labelled with a seconds suffix and showing "get
		// verification code" before it starts. onding() then starts the countdown at once, because
		// a code is sent as soon as the screen opens.
		getyzm_bt.setTextAfter("秒").setTextBefore("获取验证码").setLenght(60 * 1000);
		getyzm_bt.onding();
		// Without a network the automatic request is skipped. The user can then retry through the
		// getyzm button, which goes through the same network check.
		if (NetUtil.hasNet(this)) {
			requestVerificationCode(phone, "1");
		}
	}

	/**
	 * 初始化各种View
	 */
	public void initView(Bundle savedInstanceState) {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("注册");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		yzxxs_tv = (TextView) findViewById(R.id.yzmfs_tv);
		commit_bt = (Button) findViewById(R.id.register_confirm_btn);
		getyzm_bt = (TimeButton) findViewById(R.id.register_getyzm);
		yanzhengma_et = (EditText) findViewById(R.id.yanzhengma_et);

		commit_bt.setOnClickListener(this);
		getyzm_bt.setOnClickListener(this);
		header_back_image.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_confirm_btn:
			if (NetUtil.hasNet(this)) {
				// The trimmed code is sent as typed. No emptiness check happens here, so a blank
				// code goes to the server.
				registerRequest(yanzhengma_et.getText().toString().trim());
			}
			break;
		case R.id.register_getyzm:// 获取验证码
			if (NetUtil.hasNet(Register_va_Activity.this)) {
				requestVerificationCode(phone, "1");
			}

			break;
		case R.id.header_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求验证码
	 */
	public void requestVerificationCode(String phone, String verificationType) {
		// phone and verificationType go as query-string parameters even though the method is POST.
		// Both call sites pass "1" as the type.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("verificationType", verificationType);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.register_av(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("json的值" + result);
				// A null body shows a network toast instead of being parsed.
				if (result != null) {
					Gson gson = new Gson();
					RequestVerificationCodeResponse fvcr = gson.fromJson(result, RequestVerificationCodeResponse.class);
					// Only an errorCode of 200 reveals the confirmation text. Any other code shows
					// the server's errorText as a toast.
					if (fvcr.status.errorCode == 200) {// 验证码发送成功
						// The displayed number is read from the Intent extra again rather than
						// from the phone argument.
						yzxxs_tv.setText("验证码已发送到手机" + getIntent().getStringExtra("phone"));
						yzxxs_tv.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(Register_va_Activity.this, fvcr.status.errorText, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(Register_va_Activity.this, "请检查你的网络！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Register_va_Activity.this, "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 注册
	 */
	public void registerRequest(String verificationCode) {
		// The progress dialog opened here is dismissed first thing in both onSuccess and
		// onFailure, so every path through the callback closes it.
		ProgressDialogUtil.showProgress(this, "正在加载请稍后...");
		RegisterRequest request = new RegisterRequest();
		request.nickname = getIntent().getStringExtra("nickname");
		request.phone = getIntent().getStringExtra("phone");
		request.password = getIntent().getStringExtra("password");
		// The email field is always a fixed value, since this flow never asks the user for one.
		request.email = "user@mail.example";
		request.verificationCode = verificationCode;
		RequestParams params = new RequestParams();
		// Unlike the code request, these values go as form body parameters.
		params.addBodyParameter("nickname", request.nickname);
		params.addBodyParameter("phone", request.phone);
		params.addBodyParameter("email", request.email);
		params.addBodyParameter("password", request.password);
		params.addBodyParameter("verificationCode", request.verificationCode);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.register(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;
				LogUtil.i("result==", result);
				if (result != null) {
					Gson gson = new Gson();
					RegisterResponse fr = gson.fromJson(result, RegisterResponse.class);
					if (fr.status.errorCode == 200) {// 注册成功
						// Order on success: close RegisterActivity through the application's
						// activity list, finish this screen, show a toast, then pass phone and
						// password to LoginActivity.context so the login screen can use the new
						// credentials.
						MyApplication.getInstance().finishActivity(RegisterActivity.class);
						finish();
						Toast.makeText(Register_va_Activity.this, "恭喜您，注册" + fr.status.errorText, Toast.LENGTH_SHORT).show();
						LoginActivity.context.OnRegisterSucessCallck(getIntent().getStringExtra("phone"), getIntent().getStringExtra("password"));
					} else {
						Toast.makeText(Register_va_Activity.this, fr.status.errorText, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(Register_va_Activity.this, "请检查你的网络！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(Register_va_Activity.this, "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the countdown button before the activity is torn down.
		getyzm_bt.onDestroy();
		super.onDestroy();
	}

	/**
	 * Callback contract for the registration result, carrying the phone and password that were
	 * just registered.
	 */
	public interface OnRegisterSucess {

		public void OnRegisterSucessCallck(String phone, String password);
	}
}
