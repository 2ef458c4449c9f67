package com.dorrevex.push;

import android.content.Context;

import unnamed.PushManager;

/**
 * Push notifications for the app key in the manifest's meta-data com.dorrevex.APP_KEY. The device
 * registers through Xiaomi push when com.dorrevex.push.MIPUSH_APPID is set, GCM when
 * com.dorrevex.push.GCM_SENDER_ID is, else through the service's own connection (PushService).
 */
public class AnPush {
	private static AnPush instance;
	private final PushManager manager;

	private AnPush(Context context) {
		manager = new PushManager(context);
	}

	/**
	 * Created once per process; later calls ignore their context and return the first instance.
	 */
	public static synchronized AnPush getInstance(Context context) {
		if (instance == null) {
			instance = new AnPush(context);
		}
		return instance;
	}

	public String getSenderId() {
		return manager.getMetaData("com.dorrevex.push.GCM_SENDER_ID");
	}

	/**
	 * Registers this device for the user; the callback's register gets the device's AnID.
	 */
	public void register(String userId, IAnPushCallback callback) {
		// Xiaomi push is checked first, so it wins when both meta-data values are set; GCM comes
		// next, then the service's own connection.
		String type = !"".equals(manager.getMetaData("com.dorrevex.push.MIPUSH_APPID")) ? "android-mipush"
				: !"".equals(getSenderId()) ? "android-gcm" : "android-arrownock";
		manager.register(userId, null, callback, false, type, null);
	}
}
