/*
 * Edits the user's personal signature and saves it to the server, returning it to the caller as an
 * activity result. onClick checks login, network and the text's length, then calls
 * updateUserProfile. That method resends gender, birthday and phone from the "userinfo"
 * SharedPreferences together with the new signature. If the user is not logged in, LoginActivity
 * is opened for a result, and onActivityResult repeats the same validation and update once it
 * returns with result code 8888. On success the signature is written back to SharedPreferences,
 * returned under result code 8000 and the screen finishes.
 */
package com.pellevel.youxiclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 * @description 个性签名
 */
public class SginName_Activity extends BaseActivity implements View.OnClickListener {
	private TextView headr_title;
	private FrameLayout header_count_image;
	public EditText sign_value_et;
	AppBaryx appBar;// 底部菜单bar
	private TextView header_cancle, header_confirm;
	/**
	 * The "userinfo" preferences supply the other profile fields that every update must resend,
	 * and they store the saved signature.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sgin);
		initView();
		// sp is assigned after initView, which is fine because only click and result handlers read
		// it.
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/**
	 * 初始话TextView
	 */
	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("");
		header_count_image = appBar.getHeader_count_image();
		header_cancle = appBar.getHeadercancel();
		header_confirm = appBar.getHeader_conetnt();
		header_cancle.setText("取消");
		header_confirm.setText("保存");
		header_count_image.setVisibility(View.GONE);
		header_cancle.setVisibility(View.VISIBLE);
		header_confirm.setVisibility(View.VISIBLE);
		sign_value_et = (EditText) findViewById(R.id.sign_value_et);
		// Prefills the editor with the current signature, passed in under the extra
		// "prsonalSignature".
		sign_value_et.setText(getIntent().getStringExtra("prsonalSignature"));
		header_cancle.setOnClickListener(this);
		header_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's right-hand text acts as Save. Its id is header_conetnt because it comes
		// from AppBaryx.getHeader_conetnt().
		case R.id.header_conetnt:
			if (DataUtil.islogin(this)) {
				if (NetUtil.hasNet(this)) {
					// Rejects text that is empty after trimming, then text longer than 30
					// characters after trimming. For example, "  hello  " trims to 5 characters
					// and passes, while a 31-character signature shows the limit toast.
					if (sign_value_et.getText().toString() == null || "".equals(sign_value_et.getText().toString().trim())) {
						Toast.makeText(this, "个性签名不能为空！", Toast.LENGTH_SHORT).show();
					} else if (sign_value_et.getText().toString().trim().length() > 30) {
						Toast.makeText(this, "个性签名不能超过30个字！", Toast.LENGTH_SHORT).show();
					} else {
						// Gender is stored as an int and sent as a string, 0 if missing. Birthday
						// is read under the key "brithday" and phone under "phone", with empty
						// strings if they are absent.
						updateUserProfile(sp.getInt("gender", 0) + "", sp.getString("brithday", ""), sign_value_et.getText().toString().trim(), sp.getString("phone", ""));
					}
				}

			} else {
				Intent ii = new Intent(this, LoginActivity.class);
				// 8888 is the request code. The retry in onActivityResult, however, switches on
				// the result code the login screen returns.
				startActivityForResult(ii, 8888);
			}

			break;
		case R.id.header_cancel:
			finish();
		}
	}

	/**
	 * 更新用户数据
	 * 
	 * @param gender
	 * @param birthday
	 * @param prosonalSignature
	 * @param phone
	 */
	public void updateUserProfile(String gender, String birthday, final String prosonalSignature, String phone) {
		// The progress dialog is dismissed at the start of both callbacks, so each outcome closes
		// it.
		ProgressDialogUtil.showProgress(this, "正在更新请稍后...");
		RequestParams params = new RequestParams();
		// All four values go as query-string parameters on a POST.
		params.addQueryStringParameter("gender", gender);
		params.addQueryStringParameter("birthday", birthday);
		params.addQueryStringParameter("prosonalSignature", prosonalSignature);
		params.addQueryStringParameter("phone", phone);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.updateUserProfile(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;
				if (result != null) {
					Log.i("json的值", result);
					Gson gson = new Gson();
					GetUserDetailResponse user = gson.fromJson(result, GetUserDetailResponse.class);
					if (user.status.errorCode == 200) {// 更新成功
						// Saving under "prsonalSignature" keeps the local copy in step with the
						// server, using the same key the launching screen passes as an extra.
						sp.edit().putString("prsonalSignature", prosonalSignature).commit();
						Intent intent = new Intent();
						intent.putExtra("signvalue", prosonalSignature);
						// Result code 8000 with the extra "signvalue" is how the caller receives
						// the new signature.
						setResult(8000, intent);
						finish();
					} else {
						// Failure codes are handed to ErrorCodeUtil together with 8888, the same
						// code this screen uses for its login round trip.
						ErrorCodeUtil.getErrorCode(SginName_Activity.this, user.status.errorCode, 8888);
					}
				} else {
					Toast.makeText(SginName_Activity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(SginName_Activity.this, "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 监听在登陆页面的登陆结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on resultCode, not requestCode. Only a result of 8888 triggers the save, and it
		// skips the login check that onClick performs.
		switch (resultCode) {
		case 8888:
			if (NetUtil.hasNet(this)) {
				// Same validation as the Save click, applied again because the text may have
				// changed before the login finished.
				if (sign_value_et.getText().toString() == null || "".equals(sign_value_et.getText().toString().trim())) {
					Toast.makeText(this, "个性签名不能为空！", Toast.LENGTH_SHORT).show();
				} else if (sign_value_et.getText().toString().trim().length() > 30) {
					Toast.makeText(this, "个性签名不能超过30个字！", Toast.LENGTH_SHORT).show();
				} else {
					updateUserProfile(sp.getInt("gender", 0) + "", sp.getString("brithday", ""), sign_value_et.getText().toString().trim(), sp.getString("phone", ""));
				}
			}
			break;

		}

	}

}
