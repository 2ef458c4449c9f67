package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.push.AnPush;
import com.dorrevex.push.IAnPushCallback;
import com.dorrevex.push.PushService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * AnPush's work: registers the device with the push service (its jobs run one after another in
 * the background), keeps the push preferences (the file PushService.LOG_TAG) and starts the
 * PushService that holds the connection for the service's own push.
 */
public final class PushManager {
	static String TAG = "AnPush";
	final Context context;
	private final SharedPreferences preferences;
	private final ImClient service;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public PushManager(Context context) {
		this.context = context.getApplicationContext();
		this.preferences = this.context.getSharedPreferences(PushService.LOG_TAG, Context.MODE_PRIVATE);
		String appKey = getMetaData("com.dorrevex.APP_KEY");
		savePreference("appKey", appKey);
		this.service = new ImClient(appKey);
	}

	/**
	 * The application's meta-data value, "" when absent.
	 */
	public String getMetaData(String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A saved value (such as the sender id GCM registered with), else the meta-data value.
	 */
	String getString(String key) {
		String saved = getPreference(key, null);
		return saved != null ? saved : getMetaData(key);
	}

	String getPreference(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	void savePreference(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	void clearPreference(String key) {
		preferences.edit().remove(key).commit();
	}

	public void register(String userId, String alias, IAnPushCallback callback, boolean forceRefresh, String type, String anId) {
		executor.execute(new PushRegisterTask(this, type, callback, anId, userId, alias, forceRefresh));
	}

	/**
	 * The GCM registration id saved by the last registration, "" when none.
	 */
	String getRegistrationId(Context context) {
		return getPreference("registrationId", "");
	}

	static void saveRegistrationId(PushManager manager, Context context, String registrationId) {
		manager.savePreference("registrationId", registrationId);
		manager.savePreference("GCM_SENDER_ID", AnPush.getInstance(context).getSenderId());
	}

	/**
	 * Whether Google Play services are installed.
	 */
	static boolean hasPlayServices(PushManager manager) {
		try {
			manager.context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The Xiaomi push registration id, "" until one is saved.
	 */
	String getRegId() {
		return getPreference("MIPUSH_REGID", "");
	}

	/**
	 * The AnID the service holds for the user, or null.
	 */
	String resolveAnId(Context context, String userId) {
		if (userId == null) {
			return null;
		}
		try {
			return service.call(service.appKey, "GET", "push_notification/anid.json", params("user_id", userId), 2001)
					.optString("anid", null);
		} catch (ArrownockException e) {
			return null;
		}
	}

	/**
	 * The device token of the service's own push, saved after the first request, and the
	 * PushService started with it.
	 */
	String fetchDeviceToken(String userId, String presetAnId) throws ArrownockException {
		String token = getPreference("deviceToken", null);
		if (token == null) {
			token = service.call(service.appKey, "POST", "push_notification/device_token.json",
					params("user_id", userId, "anid", presetAnId), 2002).optString("device_token", null);
			if (token == null) {
				return null;
			}
			savePreference("deviceToken", token);
		}
		context.startService(new Intent(context, PushService.class));
		return token;
	}

	/**
	 * Subscribes the device token and gives the device's AnID, or "RELOAD_DEVICE_TOKEN" when the
	 * service answers so (it no longer knows the token).
	 */
	String sendRegistration(String userId, String token, String alias, boolean forceRefresh, String type, String anId)
			throws ArrownockException {
		try {
			return service.call(service.appKey, "POST", "push_notification/subscribe.json",
					params("device_token", token, "type", type, "alias", alias, "user_id", userId, "anid", anId, "force",
							String.valueOf(forceRefresh)), 2001).getJSONObject("subscription").getString("anid");
		} catch (ArrownockException e) {
			if ("RELOAD_DEVICE_TOKEN".equals(e.getMessage())) {
				return "RELOAD_DEVICE_TOKEN";
			}
			throw e;
		} catch (org.json.JSONException e) {
			throw new ArrownockException(e.getMessage(), 2001);
		}
	}

	/**
	 * Sets the silent period (start, duration in minutes) of the device's pushes.
	 */
	static void setSilentPeriod(PushManager manager, String alias, String userId, int hour, int minute, int duration,
			boolean enable) throws ArrownockException {
		manager.service.call(manager.service.appKey, "POST", "push_notification/settings/silent_period.json",
				manager.params("anid", manager.getPreference("ANID", null), "alias", alias, "user_id", userId, "start_hour",
						String.valueOf(hour), "start_minute", String.valueOf(minute), "duration", String.valueOf(duration),
						"enable", String.valueOf(enable)), 2007);
	}

	/**
	 * Mutes the device's pushes, or clears the mute when mute is false.
	 */
	static void setMute(PushManager manager, String alias, String userId, boolean mute) throws ArrownockException {
		manager.service.call(manager.service.appKey, "POST", "push_notification/settings/mute.json",
				manager.params("anid", manager.getPreference("ANID", null), "alias", alias, "user_id", userId, "mute",
						String.valueOf(mute)), 2006);
	}

	/**
	 * Has the running PushService restart, so it reads the saved settings again.
	 */
	void sync() {
		context.sendBroadcast(new Intent(PushService.RESTART_ACTION).setPackage(context.getPackageName()));
	}

	/**
	 * Connects to the service's socket server as "AN/<token>".
	 */
	public static ProtocolConnection openConnection(Context context, String token, ProtocolConnection.Receiver receiver)
			throws Exception {
		ImClient service = new ImClient(context.getSharedPreferences(PushService.LOG_TAG, Context.MODE_PRIVATE).getString("appKey", ""));
		HostPort server = service.getServerInfo(token);
		if (server == null || server.host == null || server.port == null) {
			throw new ArrownockException("Failed to get server info", 3101);
		}
		ProtocolConnection connection = new ProtocolConnection(receiver);
		connection.connect(service.socketFactory(), server.host, server.port, "AN/" + token, null, 60);
		return connection;
	}

	private List<NameValuePair> params(String... pairs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return list;
	}
}
