// Stand-in for xUtils 2's HttpUtils in the app's customised form: one shared instance, headers
// added with addhead for all later requests, and send(). Requests go through the JDK's
// HttpURLConnection on a background thread; the callback runs on the main thread. Query
// parameters go into the URL (also on POST), body parameters as a UTF-8 form body; an HTTP
// status of 300 or more is a failure. No response cache, no retries.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final HttpUtils INSTANCE = new HttpUtils();
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public static HttpUtils getHttpUtils() {
		return INSTANCE;
	}

	/** Sends the header with every later request; a null value stops sending it. */
	public synchronized void addhead(String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.put(name, value);
		}
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, so a request can't be cancelled; xUtils' send returns an HttpHandler for
	 * that.
	 */
	public void send(final HttpMethod method, String url, final RequestParams params, final RequestCallBack<String> callBack) {
		final String target = withQuery(url, params == null ? "" : params.getQueryString());
		final Map<String, String> head;
		synchronized (this) {
			head = new LinkedHashMap<String, String>(headers);
		}
		EXECUTOR.execute(() -> {
			Handler main = new Handler(Looper.getMainLooper());
			try {
				final String result = request(method, target, head, params == null ? "" : params.getBodyString());
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		});
	}

	/** Appends the query to the URL, which may already end in "?" or "&". */
	private static String withQuery(String url, String query) {
		if (query.length() > 0) {
			if (url.indexOf('?') < 0) {
				url += "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
			url += query;
		}
		// Raw text the app puts in URLs (spaces, Chinese) goes out percent-encoded as UTF-8.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > ' ' && c < 0x7f) {
				sb.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(UTF_8)) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}

	private static String request(HttpMethod method, String url, Map<String, String> head, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> h : head.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (method == HttpMethod.POST) {
				byte[] bytes = body.getBytes(UTF_8);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String reason = conn.getResponseMessage();
				throw new IOException(reason != null ? reason : "HTTP " + code);
			}
			return new String(readAll(conn.getInputStream()), UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
