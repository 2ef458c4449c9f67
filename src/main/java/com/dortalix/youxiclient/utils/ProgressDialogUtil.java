package com.dortalix.youxiclient.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog: showing a new one drops the old one, and dismissing is safe at any
 * time, also when nothing is shown or its screen has gone.
 */
public class ProgressDialogUtil {
	private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String msg) {
		// Only one dialog exists at a time, so the earlier one is closed first.
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// Not cancelable, so it stays until dismissProgress is called.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			// the window of a closed screen is already gone
		}
		// Cleared even when dismissing threw, so the next call starts fresh.
		progressDialog = null;
	}
}
