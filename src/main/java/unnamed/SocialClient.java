package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dorrevex.social.IAnSocialCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Sends the social API's requests to http(s)://host/v1/path?key=appKey. Each request is started
 * on the main thread, so its callback runs there.
 */
public final class SocialClient {
	final HttpRequestClient httpClient = new HttpRequestClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String appKey;
	/**
	 * Read when this client is made; setHost replaces it for later requests.
	 */
	private String host = ArrownockConfig.host;
	private boolean secure = false;

	SocialClient(String appKey) {
		this.appKey = appKey;
	}

	static String buildUrl(SocialClient owner, String path) {
		return (owner.secure ? "https://" : "http://") + owner.host + "/v1/" + path + "?key=" + owner.appKey;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setSecure(Boolean secure) {
		// A null Boolean counts as false.
		this.secure = Boolean.TRUE.equals(secure);
	}

	public void get(String path, JSONObject params, IAnSocialCallback callback) {
		// Posted to the main looper, so the request starts and calls back there.
		mainHandler.post(new SocialRequestTask(this, path, new RequestParams(params, false), callback));
	}

	public void post(String path, JSONObject params, IAnSocialCallback callback) {
		mainHandler.post(new SocialRequestTask(this, path, new RequestParams(params, true), callback));
	}

	/**
	 * Multipart upload: the file goes under "photo" when the params name one, else under "file",
	 * with the name the params give it.
	 */
	public void uploadBytes(String path, JSONObject params, byte[] data, IAnSocialCallback callback) {
		// Chosen by the presence of a "photo" key alone, whatever its value.
		String fileKey = params.has("photo") ? "photo" : "file";
		mainHandler.post(new SocialRequestJob(this, path, new RequestParams(params, fileKey, data), callback));
	}

	public void uploadStream(String path, JSONObject params, InputStream stream, IAnSocialCallback callback) {
		// The whole stream is read into memory before the upload starts; the stream is not closed
		// here.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) != -1;) {
				data.write(buffer, 0, n);
			}
		} catch (IOException e) {
			if (callback != null) {
				// A read failure reports -200008 at once, on the calling thread rather than the
				// main one.
				new FailureCallbackTask(callback, ApiClient.errorResponse(e.getMessage(), -200008)).run();
			}
			return;
		}
		// Reached only after the stream is read to its end.
		uploadBytes(path, params, data.toByteArray(), callback);
	}
}
