/*
 * Final step of a password reset: the user types a new password twice, and it is checked locally.
 * It is then posted along with the phone number and verification code that arrived as intent
 * extras. An errorCode of 200 closes the screen, while other codes go to ErrorCodeUtil. In both
 * cases a toast shows the server's errorText.
 */
package com.pellevel.youxiclient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dortalix.youxiclient.bean.ObjectResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

public class ReSetPass_comfirm_Activity extends BaseActivity implements View.OnClickListener {

	// 自定义导航栏
	AppBaryx appBar;
	private TextView headr_title;
	private ImageView header_back_image;
	private FrameLayout header_count_image;
	// 密码相关。
	public RelativeLayout current_pass, new_pass;
	public EditText new_pass_et, new_pass_et_too;
	// 确认按钮
	private Button confirm_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retpass);

		initView();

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

		// 找到布局中密码相关控件
		current_pass = (RelativeLayout) findViewById(R.id.current_pass);
		new_pass = (RelativeLayout) findViewById(R.id.new_pass);
		new_pass_et_too = (EditText) findViewById(R.id.new_pass_too_et);
		new_pass_et = (EditText) findViewById(R.id.new_pass_et);
		// 找到布局中确认按钮控件
		confirm_btn = (Button) findViewById(R.id.confirm_btn);

		// 左上按钮事件
		header_back_image.setOnClickListener(this);

		confirm_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Checks run in order on the trimmed text: length below 6, then above 20, then
			// mismatch with the second box. For example, "  abc12 " trims to 5 characters and
			// stops at the first check. Only the first box's length is tested, but the equality
			// check forces the second box to match it.
			if (new_pass_et.getText().toString().trim().length() < 6) {
				Toast.makeText(this, "密码不足6位!", Toast.LENGTH_SHORT).show();
			} else if (new_pass_et.getText().toString().trim().length() > 20) {
				Toast.makeText(this, "密码不能超过20位！", Toast.LENGTH_SHORT).show();
			} else if (!new_pass_et.getText().toString().trim().equals(new_pass_et_too.getText().toString().trim())) {
				Toast.makeText(this, "新密码输入不一致!", Toast.LENGTH_SHORT).show();
			} else {
				// 网络请求 重置密码
				if (NetUtil.hasNet(this)) {

					// The trimmed password is sent, so leading or trailing spaces are never part
					// of it. The phone and verificationCode are read from the extras set by the
					// code-request screen.
					resetPassword(getIntent().getStringExtra("phone"), new_pass_et.getText().toString().trim(),
							getIntent().getStringExtra("verificationCode"));

				}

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
	 * Phone and verification code go in the query string, while the password is added as a body
	 * parameter of the POST. The progress dialog is dismissed in both callbacks.
	 */
	public void resetPassword(String phone, String password, String verificationCode) {

		ProgressDialogUtil.showProgress(this, "正在授权请稍后...");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);// 输入的手机号
		params.addBodyParameter("password", password);// 输入的密码

		params.addQueryStringParameter("verificationCode", verificationCode);// 输入验证码

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.resetPassword(), params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;

				if (result != null) {
					Log.i("json的值", result);
					Gson gson = new Gson();
					ObjectResponse o = gson.fromJson(result, ObjectResponse.class);

					if (o.status.errorCode == 200) {
						finish();
					} else {
						ErrorCodeUtil.getErrorCode(ReSetPass_comfirm_Activity.this, o.status.errorCode, 8888);
					}
					// Runs after either branch, so both success and failure show the reset prefix
					// followed by the server's errorText.
					Toast.makeText(ReSetPass_comfirm_Activity.this, "密码重置" + o.status.errorText, Toast.LENGTH_SHORT).show();

				}

				else {
					Toast.makeText(ReSetPass_comfirm_Activity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				// On transport failure, the library's message is appended to the toast and the
				// screen stays open for another try.
				Toast.makeText(ReSetPass_comfirm_Activity.this, "无法连接数据" + msg, Toast.LENGTH_SHORT).show();

			}
		});

	}


}
