/*
 * Opens a new connection for each call, posts the request's params as a UTF-8 form when there are
 * any, and accepts only a 2xx status. It reads the whole body into memory and hands it, parsed as
 * JSON, to the response type's constructor. Every failure is logged through UpdateLog and comes
 * back as null, and the finally block disconnects any connection that was opened.
 */
package app.messaging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request and builds the response type from the JSON reply through its (JSONObject)
 * constructor.
 */
public class HttpExecutor {
	private static final String TAG = HttpExecutor.class.getName();

	/**
	 * The response, or null when the request, the reply or its JSON fails.
	 */
	public <T> T execute(SendRequest request, Class<T> type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Null params mean a GET; an empty map still switches to POST and sends an empty body.
			if (request.params != null) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> param : request.params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Integer division keeps only the status class: 204 / 100 is 2 and passes, while 404 /
			// 100 is 4 and returns null.
			if (conn.getResponseCode() / 100 != 2) {
				UpdateLog.log(TAG, "HTTP " + conn.getResponseCode() + " from " + request.url, null);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The type needs a public constructor taking one JSONObject; without it getConstructor
			// throws, and the catch below returns null, as it also does for a body that is not a
			// JSON object.
			return type.getConstructor(JSONObject.class).newInstance(new JSONObject(body.toString("UTF-8")));
		} catch (Exception e) {
			UpdateLog.log(TAG, "Request to " + request.url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
