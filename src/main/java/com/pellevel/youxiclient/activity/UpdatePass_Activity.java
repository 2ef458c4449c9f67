/*
 * Lets a signed-in user change the password. The confirm button validates the old and new password
 * fields, then posts both to the server. A 200 status opens LoginActivity and closes this screen.
 * Any other status goes to ErrorCodeUtil with request code 8888, and when result code 8888 comes
 * back, onActivityResult repeats the request with the fields' current text. Server replies and
 * network failures are both reported as toasts.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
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
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 * 修改密码
 */
public class UpdatePass_Activity extends BaseActivity implements View.OnClickListener{
	private ImageView header_back_image;
	private TextView headr_title;
	private FrameLayout header_count_image;	
	AppBaryx appBar;
	private Button update_confirm_btn;
	public RelativeLayout current_pass;//当前密码
	public RelativeLayout new_pass;//新密码
	public EditText current_pass_et;
	public EditText new_pass_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepass);
		initView();
	}
	public void initView(){
		appBar=(AppBaryx)findViewById(R.id.footbar);
		headr_title=appBar.getHeader_titletv();
		headr_title.setText("修改密码");
		header_count_image=appBar.getHeader_count_image();
		header_back_image=appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		current_pass=(RelativeLayout) findViewById(R.id.current_pass);
		new_pass=(RelativeLayout) findViewById(R.id.new_pass);
		current_pass_et=(EditText) findViewById(R.id.current_pass_et);
		new_pass_et=(EditText) findViewById(R.id.new_pass_et);
		update_confirm_btn=(Button) findViewById(R.id.update_confirm_btn);
		header_back_image.setOnClickListener(this);
		update_confirm_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_confirm_btn:
			// The checks run in order and stop at the first failure: an empty old password, then a
			// trimmed new password outside 6 to 20 characters. For example, "abc12" (5 characters)
			// is rejected, while a 20-character password passes.
			if (("").equals(current_pass_et.getText().toString().trim())) {
				Toast.makeText(UpdatePass_Activity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (new_pass_et.getText().toString().trim().length() < 6) {
				Toast.makeText(UpdatePass_Activity.this, "密码不足6位!", Toast.LENGTH_SHORT).show();
			}else if (new_pass_et.getText().toString().trim().length() > 20) {
				Toast.makeText(UpdatePass_Activity.this, "密码不能超过20位！", Toast.LENGTH_SHORT).show();
			} else {
				// The request is sent only when NetUtil.hasNet returns true; otherwise the click
				// does nothing further here.
				if (NetUtil.hasNet(UpdatePass_Activity.this)) {
					// The new password goes first and the old one second, matching
					// updatePassword's parameter order.
					updatePassword(new_pass_et.getText().toString().trim(), current_pass_et.getText().toString().trim());
				}
			}			
			break;
		case R.id.header_back:
			finish();
			break;
		}
	}
	/**
	 * Sends the trimmed new and old passwords as form parameters in a POST body; the progress dialog
	 * opened here is dismissed in both callbacks.
	 */
	public void updatePassword(String password,String oldPassword) {
		ProgressDialogUtil.showProgress(UpdatePass_Activity.this, "正在授权请稍后...");
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("oldPassword", oldPassword);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.updatePassword(), requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						// A null body is reported as a connection failure without parsing.
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);
							if (user.status.errorCode == 200) {
								// Login is opened with startActivity rather than for result, and
								// finish removes this screen from the back stack.
								Intent intent = new Intent (UpdatePass_Activity.this,LoginActivity.class);
								startActivity(intent);
								finish();						
							}	else {
									// Passing 8888 ties error handling to onActivityResult below,
									// which retries on that result code.
									ErrorCodeUtil.getErrorCode(UpdatePass_Activity.this, user.status.errorCode,8888);
									}	
								// This toast runs for every parsed response, so a success also
								// shows the server's errorText after "密码修改".
								Toast.makeText(UpdatePass_Activity.this, "密码修改"+ user.status.errorText,Toast.LENGTH_SHORT).show();
							}	else {
							Toast.makeText(UpdatePass_Activity.this, "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(UpdatePass_Activity.this, "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any activity that returns 8888 triggers
		// the retry.
		switch (resultCode) {
		case 8888:
			if (NetUtil.hasNet(UpdatePass_Activity.this)) {
				// The fields are read again here, so any edits made in the meantime are what gets
				// sent.
				updatePassword(new_pass_et.getText().toString().trim(), current_pass_et.getText().toString().trim());
			}
			break;
		}
	}
}
