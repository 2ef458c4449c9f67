/*
 * Shows another user's avatar and name. If the starting intent has the "userByImage" extra, both
 * values come straight from the "userName" and "publishUserAvatarUrl" extras. If it has
 * "userByname" instead, the profile is fetched from the server by "userName". A 401 reply opens
 * LoginActivity for result 8888, and other error codes go to ErrorCodeUtil with the same code. A
 * returning result code of 8888 repeats the fetch. With neither extra, the views keep their layout
 * defaults.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.CircularImageView;

public class UserDeatil_Activity  extends BaseActivity implements View.OnClickListener{
	ImageView header_back_image;
	FrameLayout header_count_image;
	CircularImageView usercircularImageView;
	TextView userName_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_youxi_detail);
		initView();
		try {
			// "userByImage" is checked first, so an intent carrying both extras never triggers a
			// fetch. Exceptions here are swallowed and leave the screen unfilled.
			if (getIntent().hasExtra("userByImage")) {
				updateUi(getIntent().getStringExtra("userName"),getIntent().getStringExtra("publishUserAvatarUrl"));
			}else if (getIntent().hasExtra("userByname")) {
				if (NetUtil.hasNet(UserDeatil_Activity.this)) {
					getUserProfile(getIntent().getStringExtra("userName"));
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void initView() {
		header_back_image = (ImageView) findViewById(R.id.header_back);
		header_back_image.setVisibility(View.VISIBLE);
		header_count_image = (FrameLayout) findViewById(R.id.header_count);
		header_count_image.setVisibility(View.GONE);
		usercircularImageView=(CircularImageView) findViewById(R.id.fragment_my_center_userimage);
		userName_tv=(TextView) findViewById(R.id.username);
		header_back_image.setOnClickListener(this);
	}
	//更改渲染界面
	public void updateUi(String userName,String publishUserAvatarUrl) {			
		try {			
			// Images are cached under DirUtils.getCachePath(), and friend_default is the drawable
			// shown when loading fails.
			BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(UserDeatil_Activity.this, DirUtils.getCachePath().getPath());
			bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.friend_default));
			BitmapUtils.getBitmapUtils(UserDeatil_Activity.this, DirUtils.getCachePath().getPath()).display(
			usercircularImageView, publishUserAvatarUrl);	
			// Exceptions anywhere in this block are swallowed, so a failure in the image setup
			// also skips setting the name.
			userName_tv.setText(userName);
		} catch (Exception e) {	
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			// Replaces the default closing animation with a fade-in and the push_up_out animation.
			overridePendingTransition(android.R.anim.fade_in,R.anim.push_up_out);
			break;
		}
	}
	public void getUserProfile(String userName) {
		ProgressDialogUtil.showProgress(UserDeatil_Activity.this, "正在授权请稍后...");
		RequestParams requestParams = new RequestParams();
		// The user name goes in the query string even though the method is POST.
		requestParams.addQueryStringParameter("userName", userName);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getUserProfile(), requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);
							if (user.status.errorCode == 200) {
								// On 200, both views are filled from the response's body.item
								// fields rather than from the intent.
								updateUi(user.body.item.userName, user.body.item.avatarPictureUrl);
							} else if (user.status.errorCode == 401) {
								Intent intent = new Intent (UserDeatil_Activity.this,LoginActivity.class);
								// Started for result 8888, so if login returns that result code,
								// onActivityResult fetches again.
								startActivityForResult(intent, 8888);
							}	else {
									ErrorCodeUtil.getErrorCode(UserDeatil_Activity.this, user.status.errorCode,8888);
							}	
							
						} else {
							Toast.makeText(UserDeatil_Activity.this, "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}	
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(UserDeatil_Activity.this, "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 8888:
			if (NetUtil.hasNet(UserDeatil_Activity.this)) {
				// The retry reuses the original intent's "userName" extra, and it runs on any
				// activity returning result code 8888, whatever the request code.
				getUserProfile(getIntent().getStringExtra("userName"));							
			}
			break;
		}
	}
}
