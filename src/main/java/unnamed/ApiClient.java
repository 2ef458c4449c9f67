package unnamed;

import android.content.Context;

import com.dorrevex.social.AnSocialFile;
import com.dorrevex.social.AnSocialMethod;
import com.dorrevex.social.IAnSocialCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app key and context of an AnSocial instance and its request handler.
 */
public final class ApiClient {
	public final Context context;
	public final String appKey;
	public final SocialClient requestHandler;

	public ApiClient(String appKey, Context context) {
		this.appKey = appKey;
		this.context = context;
		// The request handler is built from the app key alone; the context is only kept on this
		// object.
		this.requestHandler = new SocialClient(appKey);
	}

	public void setTimeout(int millis) {
		requestHandler.httpClient.setTimeout(millis);
	}

	/**
	 * Reports an error found before sending as {"meta":{"status":"fail","errorCode","message"}};
	 * a null callback gets nothing.
	 */
	public static void reportError(String message, int code, IAnSocialCallback callback) {
		if (callback != null) {
			// run() is called directly, so the failure reaches the callback before reportError
			// returns.
			new FailureCallbackRunner(callback, errorResponse(message, code)).run();
		}
	}

	static JSONObject errorResponse(String message, int code) {
		JSONObject response = new JSONObject();
		try {
			response.put("meta", new JSONObject().put("status", "fail").put("errorCode", code).put("message", message));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * The request's parameters as JSON, files left out (the caller names them itself); null, after
	 * reporting the error, when the request can't be built.
	 */
	public static JSONObject buildRequest(AnSocialMethod method, Map<String, Object> params, String path,
			IAnSocialCallback callback) {
		// Checked before the path, so a null method reports -200004 even when the path is bad too.
		if (method == null) {
			reportError("Invalid method", -200004, callback);
			return null;
		}
		// A path of only whitespace counts as empty.
		if (path == null || "".equals(path.trim())) {
			reportError("Invalid path", -200002, callback);
			return null;
		}
		JSONObject request = new JSONObject();
		try {
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (!(entry.getValue() instanceof AnSocialFile)) {
						// A null key or a NaN or infinite number throws JSONException and fails
						// the whole request with -200005.
						request.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
					}
				}
			}
		} catch (JSONException e) {
			reportError("Invalid params", -200005, callback);
			return null;
		}
		return request;
	}
}
