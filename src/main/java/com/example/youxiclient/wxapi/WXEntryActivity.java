/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to the shared
 * SharePage.wxApi, which calls back onReq or onResp on this activity; each callback here ends by
 * finishing the activity.
 */
package com.example.youxiclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.dortalix.youxiclient.utils.SharePage;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("回调了");
		// SharePage.wxApi is a static field, so it must be set before WeChat starts this activity
		// or this line throws a NullPointerException.
		SharePage.wxApi.handleIntent(getIntent(), this);
	}

	
	@Override
	public void onReq(BaseReq req) {
		System.out.println("回调了");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		//代表从微信调用回来的请求,显示吐司
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			//获取到的code 用于获取OpenId access_token等（应当由调用的服务来执行）
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp)resp; 
				String code=authResp.code;
				System.out.println("这个code是"+code);
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
			Toast.makeText(this, "\ufffd\ufffd\ufffd\u073e\ufffd", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//分享或者授权操作被用户取消
			Toast.makeText(this, "\u0221\ufffd\ufffd!", Toast.LENGTH_LONG).show();
			break;
		default:
			//其他错误
			Toast.makeText(this, "\u02a7\ufffd\ufffd!", Toast.LENGTH_LONG).show();
			break;
		}
		// Runs after every branch, so each result code, including denied, cancelled and unknown
		// ones, closes the activity after its toast.
		finish();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("回调了dadas");
		// setIntent makes getIntent() return this newer intent instead of the one that launched
		// the activity.
		setIntent(intent);
		finish();
	}

}
