/*
 * Turns an HTTP-style error code into user feedback. 401 sends the user to the login screen for a
 * result, while 404, 403, 500, 429 and 412 show a short toast with the code appended. Any other
 * code does nothing.
 */
package com.dortalix.youxiclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellevel.youxiclient.activity.LoginActivity;

public class ErrorCodeUtil {
	public static  void getErrorCode(Context context, int errorCode,int reuqestCode){
		switch (errorCode) {
		case 404:
			Toast.makeText(context, "请稍后"+errorCode, Toast.LENGTH_SHORT).show();
			break;
		case 403:
			Toast.makeText(context, "请稍后"+errorCode, Toast.LENGTH_SHORT).show();
			break;
		case 401:
			// The context must be an Activity here. reuqestCode is passed through so the caller
			// can recognise the login result in onActivityResult.
			Intent intent = new Intent(context, LoginActivity.class);
			((Activity) context).startActivityForResult(intent, reuqestCode);
			break;
		case 500:
			Toast.makeText(context, "请稍后"+errorCode, Toast.LENGTH_SHORT).show();
			break;
		case 429:
			Toast.makeText(context, "请稍后"+errorCode, Toast.LENGTH_SHORT).show();
			break;
		case 412:
			Toast.makeText(context, "请稍后"+errorCode, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
