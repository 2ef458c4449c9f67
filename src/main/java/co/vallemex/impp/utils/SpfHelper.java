/*
 * Keeps one process-wide handle on the im_userinfo preferences, opened through the application
 * context, and saves the messaging account's user name and password together.
 */
package co.vallemex.impp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM layer's preferences: the messaging service account of the signed-in user.
 */
public class SpfHelper {
	private static SpfHelper instance;
	private final SharedPreferences spf;

	private SpfHelper(Context context) {
		spf = context.getApplicationContext().getSharedPreferences("im_userinfo", Context.MODE_PRIVATE);
	}

	public static synchronized SpfHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SpfHelper(context);
		}
		return instance;
	}

	/**
	 * commit writes both values to disk before it returns.
	 */
	public void saveUserInfo(String userName, String password) {
		spf.edit().putString("userName", userName).putString("password", password).commit();
	}
}
