package com.dortalix.youxiclient.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens: registers with MyApplication while alive, and adds no content, so a
 * subclass may still request window features after super.onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so finishAllActivity never sees a screen mid-destroy.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
