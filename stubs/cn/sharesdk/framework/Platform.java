// Stand-in for ShareSDK's Platform, a sign-in and sharing service that isn't rebuilt here.
// authorize() and share() report through the listener on the main thread: onComplete only when a
// test has signed an account in with signIn (the user's answer at the service's login), else
// onError. Nothing is posted anywhere; what share() is handed is kept for tests (shared).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Accounts that tests signed in, by platform name. */
	private static final Map<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();

	/** What was last handed to share(), by platform name. */
	private static final Map<String, Map<String, Object>> SHARED = new HashMap<String, Map<String, Object>>();

	private PlatformDb db = new PlatformDb(null, null, null);
	private PlatformActionListener listener;

	public abstract String getName();

	/** For tests: the service will authorize this platform with the account; a null token signs it out. */
	public static synchronized void signIn(String name, String userId, String token, String userName) {
		if (token == null) {
			ACCOUNTS.remove(name);
		} else {
			ACCOUNTS.put(name, new PlatformDb(userId, token, userName));
		}
	}

	/** For tests: the fields last handed to share() for the platform, or null. */
	public static synchronized Map<String, Object> shared(String name) {
		return SHARED.get(name);
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public void removeAccount(boolean removeCookie) {
		db = new PlatformDb(null, null, null);
	}

	/** Single sign-on through the platform's own app; there is none here, so either way is the same. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		report(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		synchronized (Platform.class) {
			SHARED.put(getName(), params.fields);
		}
		report(ACTION_SHARE);
	}

	private void report(final int action) {
		// Only onComplete or onError are reported here, never onCancel, which ShareSDK calls when
		// the user backs out of the login.
		new Handler(Looper.getMainLooper()).post(() -> {
			PlatformDb account;
			synchronized (Platform.class) {
				account = ACCOUNTS.get(getName());
			}
			if (account != null) {
				db = account;
			}
			if (listener == null) {
				return;
			}
			if (account != null) {
				listener.onComplete(this, action, new HashMap<String, Object>());
			} else {
				listener.onError(this, action, new Exception(getName() + ": no account signed in"));
			}
		});
	}

	/** What to share, by field name. */
	public static class ShareParams {
		final HashMap<String, Object> fields;

		public ShareParams(HashMap<String, Object> fields) {
			this.fields = fields;
		}
	}
}
