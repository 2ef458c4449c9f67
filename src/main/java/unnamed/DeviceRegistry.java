/*
 * Keeps one registry per app key in a static map. Each registry posts this device's platform and
 * model to the register endpoint of the configured host on a background thread, then stores the
 * returned id in private shared preferences under the app key. getDeviceId reads that stored
 * value, and register does nothing once an id is stored or while a request is in flight.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers this device with the device service at ArrownockConfig.host, once per app key, and
 * keeps the id it gives.
 */
public final class DeviceRegistry {
	private static final Map<String, DeviceRegistry> instances = new HashMap<String, DeviceRegistry>();
	private final SharedPreferences preferences;
	private final String appKey;
	private boolean registering = false;

	private DeviceRegistry(Context context, String appKey) {
		this.preferences = context.getSharedPreferences("com.dorrevex.device", Context.MODE_PRIVATE);
		this.appKey = appKey;
	}

	public static synchronized DeviceRegistry getInstance(Context context, String appKey) {
		DeviceRegistry registry = instances.get(appKey);
		if (registry == null) {
			// The cached registry keeps the application context rather than the caller's, since it
			// lives on in a static map.
			registry = new DeviceRegistry(context.getApplicationContext(), appKey);
			instances.put(appKey, registry);
		}
		return registry;
	}

	/**
	 * Asks for an id in the background when there is none yet.
	 */
	public synchronized void register() {
		// Synchronized together with the flag, so two quick calls start only one thread; a failed
		// attempt clears the flag in finally, so a later call can retry.
		if (registering || !"".equals(getDeviceId())) {
			return;
		}
		registering = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String id = requestId();
					// commit writes on this background thread, so the caller of register does not
					// wait on the disk write.
					preferences.edit().putString(appKey, id).commit();
				} catch (Exception e) {
					Logger.getInstance().w("DeviceManager", "Device registration failed: " + e.getMessage());
				} finally {
					registering = false;
				}
			}
		}).start();
	}

	/**
	 * The registered id, "" when there is none.
	 */
	public String getDeviceId() {
		return preferences.getString(appKey, "");
	}

	private String requestId() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + ArrownockConfig.host
				+ "/v1/devices/register.json?key=" + URLEncoder.encode(appKey, "UTF-8")).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// String.valueOf turns a null model into "null" instead of letting URLEncoder.encode
			// fail on it.
			out.write(("platform=android&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")).getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// getErrorStream may return null, which is read as an empty body.
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			if (status != 200) {
				throw new Exception("HTTP " + status + " " + body.toString("UTF-8"));
			}
			// Expects {"response":{"device":{"id":...}}}; if any level is missing, a JSONException
			// is thrown, and register logs it.
			return new JSONObject(body.toString("UTF-8")).getJSONObject("response").getJSONObject("device").getString("id");
		} finally {
			conn.disconnect();
		}
	}
}
