/*
 * Signs a user in with a phone number and password, then fetches that user's details, stores them
 * in the "userinfo" preferences, starts the IM sign-in and closes with result 8888. The login
 * button validates the form and calls loginRequest; a successful login sets the USER-TOKEN header
 * and passes the access token to getUserDetail. getUserDetail is also reached with a token from
 * onClickTongYong and from a 123 result in onActivityResult, and registration feeds loginRequest
 * through OnRegisterSucessCallck. Each response moves on only when its JSON status has errorCode
 * 200; every other outcome shows a toast. Leaving through the header back button or the back key
 * sets result 99999.
 */
package com.pellevel.youxiclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.bean.LoginResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.SharePage;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		OnClickTongYong, Register_va_Activity.OnRegisterSucess {

	private TextView forgetpass_tv;

	public Button login_bt;

	public Button register_bt;

	private EditText username_et;

	private EditText password_et;

	public Button user_wx;

	public Button user_xl;

	public Button user_qq;

	public Button user_renren;

	private SharedPreferences sharedPreferences;

	private ImageView header_back_image;

	private FrameLayout header_count_image;

	private TextView headr_title;

	AppBaryx appBar;

	/**
	 * Static reference to the most recently created instance, set in onCreate; toLoginSuccess
	 * reads preferences through it.
	 */
	public static LoginActivity context ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_user_login);
		initView();
	}

	/**
	 * Binds the header bar and form views and sends all their clicks to onClick; it must run after
	 * setContentView because every lookup uses the inflated layout.
	 */
	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("登录");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		forgetpass_tv = (TextView) findViewById(R.id.user_foagetpass);
		login_bt = (Button) findViewById(R.id.user_login);
		register_bt = (Button) findViewById(R.id.user_zhuce);
		username_et = (EditText) findViewById(R.id.user_name);
		password_et = (EditText) findViewById(R.id.user_pass);
		user_wx = (Button) findViewById(R.id.user_wx);
		user_xl = (Button) findViewById(R.id.user_xl);
		user_qq = (Button) findViewById(R.id.user_qq);
		login_bt.setOnClickListener(this);
		register_bt.setOnClickListener(this);
		forgetpass_tv.setOnClickListener(this);
		header_back_image.setOnClickListener(this);
		user_wx.setOnClickListener(this);
		user_xl.setOnClickListener(this);
		user_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_foagetpass:
			Intent intent = new Intent(LoginActivity.this,
					ReSetPass_Activity.class);
			startActivity(intent);

			break;
		case R.id.user_zhuce:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);

			break;
		// The checks run in order and stop at the first failure: empty name, phone format, empty
		// password, then network. The trimmed text is what gets checked and sent, so " 13812345678
		// " goes out as "13812345678". With no network nothing further happens here.
		case R.id.user_login:
			if (username_et.getText().toString().trim().equals("")) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (!checkPhone(username_et.getText().toString().trim())) {
					Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
				} else {
					if (password_et.getText().toString().trim().equals("")) {
						Toast.makeText(this, "用密码不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (NetUtil.hasNet(this)) {
							loginRequest(
									username_et.getText().toString().trim(),
									password_et.getText().toString().trim());
						}
					}
				}
			}

			break;
		case R.id.user_wx:
			// Each third-party button builds a SharePage with this activity and its own code: 2, 3
			// or 4.
			new SharePage(this, 2);
			break;
		case R.id.user_xl:
			new SharePage(this, 3);
			break;
		case R.id.user_qq:
			new SharePage(this, 4);
			break;
		case R.id.header_back:
			Intent i = new Intent();
			
			// 99999 tells the caller the user left without logging in; a successful login sets
			// 8888 instead, in toLoginSuccess.
			setResult(99999, i);
			
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机号
	 */
	public static boolean checkPhone(String phone) {

		// Each pattern is tested with matches(), so the whole string must fit. Between them they
		// accept an 11-digit number beginning 13, 14, 15, 17 or 18: "13812345678" fits pattern1
		// and "17012345678" fits pattern5, while "12345678901" fits none.
		Pattern pattern1 = Pattern.compile("^13\\d{9}||15[8,9]\\d{8}$");
		Pattern pattern2 = Pattern.compile("^15\\d{9}||15[8,9]\\d{8}$");
		Pattern pattern3 = Pattern.compile("^18\\d{9}||15[8,9]\\d{8}$");
		Pattern pattern4 = Pattern.compile("^14\\d{9}||15[8,9]\\d{8}$");
		Pattern pattern5 = Pattern.compile("^17\\d{9}||15[8,9]\\d{8}$");

		Matcher matcher1 = pattern1.matcher(phone);
		Matcher matcher2 = pattern2.matcher(phone);
		Matcher matcher3 = pattern3.matcher(phone);
		Matcher matcher4 = pattern4.matcher(phone);
		Matcher matcher5 = pattern5.matcher(phone);
		return matcher1.matches() || matcher2.matches() || matcher3.matches()
				|| matcher4.matches() || matcher5.matches();

	}

	/**
	 * 登陆
	 */
	public void loginRequest(String phoneOrEmail, String password) {
		// The progress dialog shown here is dismissed at the start of both callbacks, so every way
		// out of the request closes it.
		ProgressDialogUtil.showProgress(this, "登录中请稍后...");
		RequestParams params = new RequestParams();
		// The account goes in the query string and the password in the POST body.
		params.addQueryStringParameter("phoneOrEmail", phoneOrEmail);
		params.addBodyParameter("password", password);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.login(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						// A null body is reported as a network problem. A non-null body is parsed
						// as LoginResponse; only errorCode 200 continues to the user-detail
						// request, and any other code shows the server's errorText.
						if (result != null) {
							Gson gson = new Gson();
							LoginResponse lr = gson.fromJson(result,
									LoginResponse.class);
							LogUtil.i("errorCode==",
									lr.status.errorCode + "");
							if (lr.status.errorCode == 200) {
								Toast.makeText(
										LoginActivity.this,
										"登录" + lr.status.errorText,
										Toast.LENGTH_SHORT).show();
								HttpUtils.getHttpUtils().addhead("USER-TOKEN",
										lr.body.accessToken);
								// 请求用户信息
								getUserDetail(lr.body.accessToken);
							} else {
								Toast.makeText(LoginActivity.this,
										lr.status.errorText, Toast.LENGTH_SHORT)
										.show();
							}

						} else {
							Toast.makeText(LoginActivity.this, "请检查你的网络！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(LoginActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 登陆成功获取用户信
	 */
	public void getUserDetail(final String accessToken) {
		// This is also reached from onClickTongYong and onActivityResult, which never call
		// loginRequest, so the token given is set as the header here.
		HttpUtils.getHttpUtils().addhead("USER-TOKEN", accessToken);
		// This request sends no parameters; the user is identified only by the USER-TOKEN header
		// set just above.
		ProgressDialogUtil.showProgress(this, "正在授权请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getUserDetail(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("获取登录成功后json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);
							// setNowUser must run before toLoginSuccess, whose IM branch reads the
							// stored userName and isDelete back from preferences. The activity
							// finishes only on this 200 path; every other outcome leaves the form
							// open.
							if (user.status.errorCode == 200) {
								setNowUser(user, accessToken);
								toLoginSuccess(user);
								finish();
							} else {
								Toast.makeText(LoginActivity.this, "连接数据" + user.status.errorText,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(LoginActivity.this, "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(LoginActivity.this, "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 将请求的信息存储到本地
	 * 
	 * @param pojo
	 * @param accessToken
	 */
	public void setNowUser(GetUserDetailResponse pojo, String accessToken) {
		// Each field is written with its own edit and a synchronous commit, so every value is on
		// disk once the method returns. userId is stored as a string, while gender and authType
		// are stored as ints. isDelete is always reset to false, and toLoginSuccess turns that
		// into true for autoSignIn.
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("accessToken", accessToken)
				.commit();
		sharedPreferences.edit()
				.putString("userId", pojo.body.item.userId + "").commit();
		sharedPreferences.edit()
				.putString("userName", pojo.body.item.userName).commit();
		sharedPreferences.edit().putString("phone", pojo.body.item.phone)
				.commit();
		sharedPreferences.edit().putString("email", pojo.body.item.email)
				.commit();
		sharedPreferences.edit()
				.putString("savatarUrl", pojo.body.item.avatarPictureUrl)
				.commit();
		sharedPreferences.edit()
				.putString("createTime", pojo.body.item.registerTime).commit();
		sharedPreferences
				.edit()
				.putString("prsonalSignature",
						pojo.body.item.prsonalSignature).commit();
		sharedPreferences.edit().putInt("gender", pojo.body.item.gender)
				.commit();
		sharedPreferences
				.edit()
				.putString("coverPictureUrl", pojo.body.item.coverPictureUrl)
				.commit();
		sharedPreferences.edit().putInt("authType", pojo.body.item.authType)
				.commit();
		sharedPreferences.edit().putBoolean("isDelete", false).commit();

	}

	@Override
	public void onClickTongYong(int id, String canshu) {
		// The string parameter is treated as an access token and is trimmed before use.
		getUserDetail(canshu.trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 123 carries an access token extra. If the extra is absent, an empty token is
		// passed on, so the detail request still runs, with an empty USER-TOKEN header.
		case 123:
			
			if (data.getStringExtra("accessToken") != null) {
				getUserDetail(data.getStringExtra("accessToken"));
			} else {
				getUserDetail("");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen with result 99999, like the header back button;
		// super.onKeyDown is still called afterwards.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			setResult(99999, i);
			finish();
		}
	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnRegisterSucessCallck(String phoneOrEmail, String password) {
		// After registration the new credentials go straight into the login request, skipping the
		// form checks in onClick.
		loginRequest(phoneOrEmail, password);
	}

	
	public void toLoginSuccess(GetUserDetailResponse user){
		// When the caller passed isImFlag true, the IM sign-in uses the stored userName. Its last
		// argument is true when the stored isDelete is false, with true as the default if the key
		// is missing; setNowUser has just written false, so the argument is true after a normal
		// login. Otherwise a Login_IM_Util is built from the fetched user.
		if(getIntent().hasExtra("isImFlag") && getIntent().getBooleanExtra("isImFlag", false)){
			sharedPreferences = context.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			Login_IM_Util.autoSignIn(context,sharedPreferences.getString("userName", ""), sharedPreferences.getBoolean("isDelete", true) == false?true:false);
		}else{
			new Login_IM_Util(
					LoginActivity.this, user, user.body.item.userName + "", true);
		}
		Intent i = new Intent();
		// 8888 marks a successful login for the caller; getUserDetail finishes the activity right
		// after this returns.
		setResult(8888, i);
	}
	
}
