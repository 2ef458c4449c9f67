/*
 * Shows and edits four privacy switches for one user. On create, it fetches the user's current
 * settings from the server by user name. After that, each switch change posts all four values
 * back. The first switch acts as a master: while it is off, the other three are forced off and
 * made unclickable. Four String fields hold "true"/"false" text that mirrors the switches, and
 * these are what updateSettings sends. The isFlag field gates sending, so programmatic setChecked
 * calls made before or during updateUI do not post updates.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetSettingsResponse;
import com.dortalix.youxiclient.bean.UpdateSettingsResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

public class PrivacySetting_Activity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	// 自定义导航栏
	private AppBaryx appBar;
	public TextView headr_title,right_to_image;
	public ImageView header_back_image;
	private FrameLayout header_count_image;
	//标识，避免oncreate()对togglebutton进行无意义进行调用实现接口
	int isFlag=-1;

	// 控件
	private ToggleButton foot_mTogBtn, diss_mTogBtn,dz_mTogBtn,collect_mTogBtn;
	// 值
	String shareAll;
	String shareDiscussions;
	String shareGrades;
	String shareFavorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_settings);
		// Reset to -1 before building the views and fetching, so no switch change sends an update
		// until updateUI has finished. If there is no network, the fetch is skipped and isFlag
		// stays -1, so switch changes never post on that screen.
		isFlag=-1;

		initView();

		// The fetch runs only when NetUtil reports a connection, using the "userName" extra from
		// the launching intent.
		if (NetUtil.hasNet(this)) {
			//查询用户设置请求
			getSettings(getIntent().getStringExtra("userName"));
		}

	}

	public void initView() {

		// 找到自定义appBar的id
		appBar = (AppBaryx) findViewById(R.id.footbar);
		// 找到中间标题文本框
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("隐私设置");

		// 找到汉堡变叉叉按钮
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();

		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);

		// 找到右边字文文本框
		right_to_image = (TextView) findViewById(R.id.right_to_image);
		
		
		foot_mTogBtn = (ToggleButton)findViewById(R.id.foot_mTogBtn);
		diss_mTogBtn = (ToggleButton)findViewById(R.id.diss_mTogBtn);
		dz_mTogBtn = (ToggleButton)findViewById(R.id.dz_mTogBtn);
		collect_mTogBtn = (ToggleButton)findViewById(R.id.collect_mTogBtn);
		

		// 设置左边导航栏的点击事件
		header_back_image.setOnClickListener(this);
		//设置开关的注册事件
		foot_mTogBtn.setOnCheckedChangeListener(this);
		diss_mTogBtn.setOnCheckedChangeListener(this);
		dz_mTogBtn.setOnCheckedChangeListener(this);
		collect_mTogBtn.setOnCheckedChangeListener(this);
	}
	/**
	 * Copies server settings into both the switches and the String fields. Each setChecked here
	 * may fire onCheckedChanged, but isFlag is still -1 until the last line, so no request goes
	 * out. When shareAll is false, the three child values are forced to false whatever the server
	 * sent for them.
	 */
	public void updateUI(GetSettingsResponse.Settings set){
		//更新UI
		if(set.shareAll){
			shareAll="true";
			foot_mTogBtn.setChecked(true);

			//button的可设置状态
			diss_mTogBtn.setClickable(true);
			dz_mTogBtn.setClickable(true);
			collect_mTogBtn.setClickable(true);

			if(set.shareDiscussions){
				shareDiscussions="true";
				diss_mTogBtn.setChecked(true);
			}else{
				shareDiscussions="false";
				diss_mTogBtn.setChecked(false);
			}
			if(set.shareGrades){
				shareGrades="true";
				dz_mTogBtn.setChecked(true);
			}else{
				shareGrades="false";
				dz_mTogBtn.setChecked(false);
			}
			if(set.shareFavorites){
				shareFavorites="true";
				collect_mTogBtn.setChecked(true);

			}else{
				shareFavorites="false";
				collect_mTogBtn.setChecked(false);
			}
		}else{
			shareAll="false";
			shareDiscussions="false";
			shareGrades="false";
			shareFavorites="false";

			//button的可设置状态
			diss_mTogBtn.setClickable(false);
			dz_mTogBtn.setClickable(false);
			collect_mTogBtn.setClickable(false);

			foot_mTogBtn.setChecked(false);
			diss_mTogBtn.setChecked(false);
			dz_mTogBtn.setChecked(false);
			collect_mTogBtn.setChecked(false);
		}
		// Only from here on do user changes post updates to the server.
		isFlag=1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:

			finish();

			break;


		
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.foot_mTogBtn://足迹
			
			if(isChecked){
				// Turning the master on only makes the children clickable again; their checked
				// states and fields stay as they were, which is all false after a previous
				// turn-off.
				shareAll="true";
				diss_mTogBtn.setClickable(true);
				dz_mTogBtn.setClickable(true);
				collect_mTogBtn.setClickable(true);
				
			}else{
				// isFlag is dropped so the cascaded setChecked(false) calls on the children do not
				// each post. Example: master goes off while the discussion switch is on; its
				// callback sets shareDiscussions to "false" without sending, then isFlag returns
				// to 1 and the master's callback ends with a single
				// updateSettings("false","false","false","false").
				isFlag=-1;
				shareAll="false";
				shareDiscussions="false";
				shareGrades="false";
				shareFavorites="false";
				diss_mTogBtn.setChecked(false);
				dz_mTogBtn.setChecked(false);
				collect_mTogBtn.setChecked(false);
				
				diss_mTogBtn.setClickable(false);
				dz_mTogBtn.setClickable(false);
				collect_mTogBtn.setClickable(false);

				isFlag=1;
				
			}
			
			break;
		case R.id.diss_mTogBtn://讨论
			if(isChecked){
				shareDiscussions="true";
			}else{
				shareDiscussions="false";
			}
			
			
			break;
		case R.id.dz_mTogBtn://点赞
			if(isChecked){
				shareGrades="true";
			}else{
				shareGrades="false";
			}
			
			
			break;
		case R.id.collect_mTogBtn://收藏
			if(isChecked){
				shareFavorites="true";
			}else{
				shareFavorites="false";
			}
			
			break;
		default:
			break;
		}
		//更新用户设置请求
		if (NetUtil.hasNet(this)&&isFlag==1) {
			// All four fields are sent, not just the one that changed, so each request carries the
			// full state.
			updateSettings(shareAll,shareDiscussions,shareGrades,shareFavorites);
		}
	}
	/**
	 * Shows a progress dialog and posts the user name to the settings endpoint. The dialog is
	 * dismissed on both success and failure, and errorCode 200 hands body.item to updateUI.
	 */
	public void getSettings(String userName){

		ProgressDialogUtil.showProgress(this, "加载中请稍后...");

		RequestParams params=new RequestParams();
		params.addQueryStringParameter("userName", userName);//输入的用户名

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.getSettings(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;
				LogUtil.i("getSettings==json==", result);
				if(result!=null){
					Gson gson=new Gson();
					GetSettingsResponse gsr=gson.fromJson(result,GetSettingsResponse.class);
					if(gsr.status.errorCode==200){
						//访问服务器成功
						updateUI(gsr.body.item);
					}else{
						// Other codes go to ErrorCodeUtil with 8888, the same value
						// onActivityResult checks before resending the settings.
						ErrorCodeUtil.getErrorCode(PrivacySetting_Activity.this,gsr.status.errorCode,8888);
					}
				}else{
					// A null response body is reported to the user as a network problem.
					Toast.makeText(PrivacySetting_Activity.this, "请检查你的网络！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(PrivacySetting_Activity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * Posts the four "true"/"false" strings as query parameters. On errorCode 200 nothing more
	 * happens, since the switches already show the new state.
	 */
	public void updateSettings(String shareAll,String shareDiscussions,
							   String shareGrades,String shareFavorites){

		ProgressDialogUtil.showProgress(this, "加载中请稍后...");

		RequestParams params=new RequestParams();
		params.addQueryStringParameter("shareAll",shareAll);
		params.addQueryStringParameter("shareDiscussions", shareDiscussions);
		params.addQueryStringParameter("shareGrades", shareGrades);
		params.addQueryStringParameter("shareFavorites", shareFavorites);

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.updateSettings(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;
				LogUtil.i("updateSettings更新用户设置==json==", result);
				if(result!=null){
					Gson gson=new Gson();
					UpdateSettingsResponse gsr=gson.fromJson(result,UpdateSettingsResponse.class);
					if(gsr.status.errorCode!=200){
						ErrorCodeUtil.getErrorCode(PrivacySetting_Activity.this, gsr.status.errorCode,8888);

					}
				}else{
					Toast.makeText(PrivacySetting_Activity.this, "请检查你的网络！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(PrivacySetting_Activity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	//处理异常返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 8888 resubmits the current field values, so the user's latest local choices
		// are retried rather than fetched again.
		switch (resultCode) {
			case 8888:
				// 重新提交用户设置
				if (NetUtil.hasNet(PrivacySetting_Activity.this)) {
					updateSettings(shareAll,shareDiscussions,shareGrades,shareFavorites);
				}
				break;
			default:
				break;
		}

	}
}
