/*
 * Screen where a user arriving from third-party sign-in fills in a name and an optional phone
 * before the account is initialized. The launching intent carries the auth values (authType,
 * authId, authToken, expired, pushToken, deviceType) and a suggested userName. On confirm the
 * inputs are validated and, when a network is available, everything is POSTed to the
 * shared-credential endpoint. A 200 reply installs the returned access token as a USER-TOKEN
 * header on the shared HttpUtils and hands it back with result code 123; any other reply only
 * shows the server's text.
 */
package com.pellevel.youxiclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dortalix.youxiclient.bean.GetSharedCredentialResponse;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserinfo_Activity extends BaseActivity implements View.OnClickListener {
	
	private ImageView header_back_image;
	private TextView headr_title;
	private FrameLayout header_count_image;
	public EditText user_name;
	public EditText user_phone;
	private Button confirm_btn;

	AppBaryx appBar;
	/**
	 * Assigned only inside setNowUser, so it stays null until that method runs.
	 */
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduserinfo);
		initView();
	}
	
	public void initView(){		//初始化
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title= appBar.getHeader_titletv();
		headr_title.setText("补全用户信息");
		header_count_image=appBar.getHeader_count_image();
		header_back_image=appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		
		user_name= (EditText) findViewById(R.id.user_name);
		user_phone= (EditText) findViewById(R.id.user_phone);
		confirm_btn= (Button) findViewById(R.id.confirm_btn);
		
		// Prefills the name from the caller's userName extra; a missing extra leaves the field
		// empty.
		user_name.setText(getIntent().getStringExtra("userName"));
		
		header_back_image.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.confirm_btn:
			// A name is required: whitespace-only input trims to empty and is rejected before the
			// phone is looked at.
			if("".equals(user_name.getText().toString().trim())){
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}else {
				// An empty phone is accepted; checkPhone runs only for non-empty input because ||
				// stops at the first true operand, so a blank phone goes straight to the network
				// check.
				if ("".equals(user_phone.getText().toString().trim()) || checkPhone(user_phone.getText().toString().trim())) {
					// Without a network the click does nothing and shows no message.
					if (NetUtil.hasNet(this)) { //初始化第三方授权信息
						// Email is always sent as an empty string; the other auth values are
						// forwarded unchanged from the launching intent.
						initSharedCredential(getIntent().getStringExtra("authType"),getIntent().getStringExtra("authId"),getIntent().getStringExtra("authToken"),getIntent().getStringExtra("expired"),user_name.getText().toString().trim(),"",user_phone.getText().toString().trim(),getIntent().getStringExtra("pushToken"),getIntent().getStringExtra("deviceType"));
					}
				} else {
					Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Copies the fetched user's fields into the private userinfo preferences, committing each key
	 * separately; userId is turned into text by concatenating it with an empty string.
	 */
	public void setNowUser(GetUserDetailResponse pojo) {
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		sharedPreferences.edit()
				.putString("userId", pojo.body.item.userId + "").commit();
		sharedPreferences.edit()
				.putString("userName", pojo.body.item.userName).commit();
		sharedPreferences.edit()
				.putString("phone", pojo.body.item.phone).commit();
		sharedPreferences.edit()
				.putString("email", pojo.body.item.email).commit();
		sharedPreferences.edit()
				.putString("savatarUrl", pojo.body.item.avatarPictureUrl)
				.commit();
		sharedPreferences.edit()
				.putString("createTime", pojo.body.item.registerTime).commit();
	}
	
	public void initSharedCredential(String authType,String authId,String authToken,String expired,
			String nickname,String email,String phone,String pushToken,String deviceType){  //初始化第三方授权用户信息
		// The dialog is dismissed in both onSuccess and onFailure, so each finished request clears
		// it.
		ProgressDialogUtil.showProgress(this, "正在进入系统...");
		
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("authType",authType);
		params.addQueryStringParameter("authId",authId);
		params.addQueryStringParameter("authToken",authToken);
		params.addQueryStringParameter("expired",expired);
		params.addQueryStringParameter("nickname",nickname);
		params.addQueryStringParameter("email",email);
		params.addQueryStringParameter("phone",phone);
		params.addQueryStringParameter("pushToken",pushToken);
		params.addQueryStringParameter("deviceType",deviceType);
		
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.initSharedCredential(), params,new RequestCallBack<String>() {  
			@Override  
			public void onSuccess(ResponseInfo<String> responseInfo) {  
				ProgressDialogUtil.dismissProgress();
				String result=responseInfo.result;
				// A null body is reported as a network problem instead of being parsed.
				if(result!=null){
					Gson gson = new Gson();
					// Gson maps the reply; status.errorCode 200 means success, and any other code
					// shows status.errorText.
					GetSharedCredentialResponse lr=gson.fromJson(result,GetSharedCredentialResponse.class);
					LogUtil.i("errorCode==", lr.status.errorCode+"");
					if(lr.status.errorCode==200){
						Toast.makeText(AddUserinfo_Activity.this, "初始化授权"+lr.status.errorText, Toast.LENGTH_SHORT).show();
						// Registering the token on the shared HttpUtils makes later requests
						// through that instance carry the USER-TOKEN header.
						HttpUtils.getHttpUtils().addhead("USER-TOKEN", lr.body.accessToken);
						
						Intent i=new Intent();
						i.putExtra("accessToken",lr.body.accessToken);
						// Result code 123 with the accessToken extra is what the caller receives
						// when it started this screen for a result.
						setResult(123,i);
						finish();
					}else {
						Toast.makeText(AddUserinfo_Activity.this, lr.status.errorText, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AddUserinfo_Activity.this, "请检查你的网络！", Toast.LENGTH_SHORT).show();
				}
			}  
			          
			@Override  
			public void onFailure(HttpException error, String msg) {  
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(AddUserinfo_Activity.this, msg, Toast.LENGTH_SHORT).show();
			}  
		});
	}

	// 验证电话号码是否正确
	public static boolean checkPhone(String phone) {
		// Each of the five patterns tries a two-digit prefix (13, 15, 18, 14 or 17) followed by
		// nine digits, or a shared 15[8,9] form; matches() needs the whole string to fit, and one
		// fitting pattern is enough. Example: 13812345678 fits ^13\d{9} in p.
		Pattern p = Pattern.compile("^13\\d{9}||15[8,9]\\d{8}$");
		Pattern p2 = Pattern.compile("^15\\d{9}||15[8,9]\\d{8}$");
		Pattern p3 = Pattern.compile("^18\\d{9}||15[8,9]\\d{8}$");
		Pattern p4 = Pattern.compile("^14\\d{9}||15[8,9]\\d{8}$");
		Pattern p5 = Pattern.compile("^17\\d{9}||15[8,9]\\d{8}$");
		Matcher m = p.matcher(phone);
		Matcher m2 = p2.matcher(phone);
		Matcher m3 = p3.matcher(phone);
		Matcher m4 = p4.matcher(phone);
		Matcher m5 = p5.matcher(phone);
		return m.matches() || m2.matches() || m3.matches() || m4.matches() || m5.matches();
	}
}
