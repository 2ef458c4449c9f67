/*
 * Comment composer that posts a discussion on a subject named by intent extras (subjectType,
 * subjectId, discussId) and returns result code 2000 on success. If the user is not logged in, it
 * first opens LoginActivity for a result; the input area is made visible only when already logged
 * in or once that screen answers with result code 8888, while 99999 closes this screen. A
 * requestCode extra of 1000 marks a reply and prefills the text with a //@name:content quote.
 */
package com.pellevel.youxiclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.sendDiscussionResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

public class Appraise_Activity extends Activity implements View.OnClickListener{
	
	public EditText discuss_editetxt;
	LinearLayout pinglun_linear ;
	/**
	 * Holds the requestCode intent extra, 0 when absent; in onActivityResult a parameter of the
	 * same name shadows it.
	 */
	private int requestCode;
	public TextView  score_tv;
	public TextView cancle_dissusion;
	public TextView cancle_send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature has to be called before setContentView, so it must stay ahead of
		// the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pj);
		// Keeps the soft keyboard shown whenever this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  
		requestCode = getIntent().getIntExtra("requestCode", 0);
		initView();
		// Example: publishUserName A and content hi give the prefill //@A:hi.
		if (requestCode==1000) {
			discuss_editetxt.setText("//@"+getIntent().getStringExtra("publishUserName")+":"+getIntent().getStringExtra("content"));
		}
		if(DataUtil.islogin(this)){
			//已经是登录状态
			pinglun_linear.setVisibility(View.VISIBLE);
		}else{
			Intent ii=new Intent(this,LoginActivity.class);
			// 8888 here is the request code, but onActivityResult switches on the result code, so
			// LoginActivity must reply with 8888 for the input area to appear.
			startActivityForResult(ii, 8888);
		}
	}
	
	public void initView(){
		pinglun_linear= (LinearLayout) findViewById(R.id.pinglun_linear);
		
		discuss_editetxt = (EditText) findViewById(R.id.discuss_editetxt1);
		cancle_dissusion = (TextView) findViewById(R.id.cancle_dissusion);
		cancle_send = (TextView) findViewById(R.id.cancle_send);
		
		cancle_dissusion.setOnClickListener(this);
		cancle_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_dissusion:
			finish();
			break;
		case R.id.cancle_send:
			// Without a network the tap is ignored silently.
			if (NetUtil.hasNet(this)) {
				if ((discuss_editetxt.getText().toString()!=null && !"".equals(discuss_editetxt.getText().toString().trim()))) {
					// The limit applies to the trimmed length: 499 characters pass and 500 are
					// rejected, while the untrimmed text is what gets sent.
					if (discuss_editetxt.getText().toString().trim().length()<500) {
						sendDiscussion(getIntent().getIntExtra("subjectType", 1), getIntent().getStringExtra("subjectId"),getIntent().getStringExtra("discussId"),discuss_editetxt.getText().toString());
					}else {
						Toast.makeText(this, "评论字数不能超过500字哦！", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * subjectType is final so the callback can switch on it after the reply arrives.
	 */
	public void sendDiscussion(final int subjectType,String subjectId,String referDiscussId,String content){
		ProgressDialogUtil.showProgress(this, "正在发表请稍后...");
		RequestParams params =new RequestParams();
		params.addQueryStringParameter("subjectType", subjectType+"");
		params.addQueryStringParameter("subjectId", subjectId);
		params.addQueryStringParameter("referDiscussId", referDiscussId);
		params.addQueryStringParameter("content", content);	

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.sendDiscussionPost(), params, new RequestCallBack<String>() {  
			@Override  
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result=responseInfo.result;
				if(result!=null){
					Log.i("json的值", result);
					Gson gson = new Gson();
					sendDiscussionResponse sd=gson.fromJson(result,sendDiscussionResponse .class);
					// Subject types 1 and 2 both set result 2000; any other type leaves the result
					// unset but the screen still finishes.
					if (sd.status.errorCode==200){
						switch (subjectType) {
						case 1:
							setResult(2000, new Intent());
							
							break;

						case 2:
							setResult(2000, new Intent());
							
							break;
						}
						
						finish();
						// finish() only schedules the close, so the toast after it is still shown.
						Toast.makeText(Appraise_Activity.this, "讨论发表"+sd.status.errorText, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Appraise_Activity.this, sd.status.errorText, Toast.LENGTH_SHORT).show();
						// ErrorCodeUtil receives the failing code together with 8888, the same
						// request code used to open LoginActivity in onCreate.
						ErrorCodeUtil.getErrorCode(Appraise_Activity.this, sd.status.errorCode,8888);
					}
				}else{
					Toast.makeText(Appraise_Activity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			//失败
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(Appraise_Activity.this, "无法连接数据"+msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: 8888 shows the input area, 99999 finishes, and
		// any other result leaves the screen as it is.
		switch (resultCode) {
		case 8888:
			//已经是登录状态
			pinglun_linear.setVisibility(View.VISIBLE);
			break;
		case 99999:
			finish();
			break;
		}
	}
	
}
