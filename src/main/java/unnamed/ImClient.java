/*
 * Holds one client's session with the IM service. REST requests go through call() to the
 * configured host, and connect() opens a ProtocolConnection to a socket server, subscribes to the
 * client's own topic, and receives traffic back through messageArrived and connectionLost.
 * Background jobs run in submission order on a single-thread executor. The connection field is
 * shared by connect, disconnect, publish, getStatus and connectionLost, and the methods that read
 * it copy it to a local first. The listener is told ONLINE after a successful connect, and OFFLINE
 * when a held connection is closed or lost.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;
import com.dorrevex.im.callback.AnIMMessage;
import com.dorrevex.im.callback.AnIMStatus;
import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;
import com.dorrevex.im.callback.IAnIMCallback;
import com.dorrevex.im.callback.IAnIMGetTopicListCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IM connection of one client: asks the service (REST at hostPort) for the socket server,
 * connects to it as "ANIM/<clientId>/<clientType>", receives the messages sent to the client and
 * reports its status to the listener. Its jobs run one after another on its own thread.
 */
public class ImClient implements ProtocolConnection.Receiver {
	/**
	 * Volatile, so a listener set on the caller's thread is seen by jobs running on the executor
	 * thread.
	 */
	volatile IAnIMCallback eventListener;
	LiveSessionListener liveListener;
	boolean secure = false;
	/**
	 * A null port means the scheme's default, so hostAddress leaves it out of the URL.
	 */
	HostPort hostPort = new HostPort(ArrownockConfig.host, null);
	HostnameVerifier hostnameVerifier = new CertificateHostnameVerifier();
	final String appKey;
	/**
	 * One thread, so a startTopicList queued after startConnect runs only once the connect job has
	 * finished.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private String keystorePath;
	private String keystorePassword;
	private volatile String clientId;
	private volatile String userId;
	private ProtocolConnection connection;

	ImClient(String appKey) {
		this.appKey = appKey;
	}

	public void execute(Runnable job) {
		executor.execute(job);
	}

	/**
	 * Connects the client in the background; the listener gets the new status.
	 */
	public void startConnect(String clientId, String clientType) {
		// Set before the job is queued, so calls made right after, such as startTopicList, already
		// use this id.
		this.clientId = clientId;
		execute(new StatusUpdateTask(this, clientId, clientType));
	}

	/**
	 * Fetches the client's topics in the background, for the callback or else the listener.
	 */
	public void startTopicList(IAnIMGetTopicListCallback callback) {
		execute(callback != null ? new TopicListTask(this, appKey, clientId, callback) : new TopicListNotifier(this, appKey, clientId));
	}

	HostPort getServerInfo(String userId) throws ArrownockException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client", userId));
		// Any failure of the request throws with code 3101.
		JSONObject server = call(appKey, "GET", "im/server.json", params, 3101).optJSONObject("server");
		if (server == null) {
			return null;
		}
		// A reply without a "server" object gives null, and a missing host or port becomes null:
		// {"host":"h","port":1883} gives h with port 1883, while {"host":"h"} gives h with the
		// default port.
		return new HostPort(server.optString("host", null), server.has("port") ? server.optInt("port") : null);
	}

	void connect(String host, Integer port, String mqttClientId, String userId, String clientId) throws ArrownockException {
		// First closes any earlier connection and reports OFFLINE for it, so the field holds at
		// most one connection.
		disconnect();
		this.userId = userId;
		this.clientId = clientId;
		ProtocolConnection connection = new ProtocolConnection(this);
		try {
			connection.connect(socketFactory(), host, port, mqttClientId, clientId, 60);
			// Stored only after connect returns, so a failed attempt leaves the field null, as
			// disconnect left it.
			this.connection = connection;
			connection.subscribe("ANIM/" + clientId);
		} catch (Exception e) {
			// Any failure of connect or subscribe becomes code 3102 with the cause's message.
			throw new ArrownockException("Failed to connect: " + e.getMessage(), 3102);
		}
		if (eventListener != null) {
			eventListener.statusUpdate(new AnIMStatusUpdateCallbackData(AnIMStatus.ONLINE, null));
		}
	}

	final SocketFactory socketFactory() throws Exception {
		// Secure mode builds its factory from the configured key store, read as type BKS;
		// otherwise the default plain socket factory is used.
		return secure ? SslSocketFactories.create(keystorePath(), keystorePassword(), keystoreStream(), "", "BKS")
				: SocketFactory.getDefault();
	}

	public void disconnect() {
		ProtocolConnection current = connection;
		// Cleared before closing, so getStatus and publish see the client as offline at once;
		// OFFLINE is reported only when a connection existed, so a second call notifies nothing.
		connection = null;
		if (current != null) {
			current.disconnect();
			if (eventListener != null) {
				eventListener.statusUpdate(new AnIMStatusUpdateCallbackData(AnIMStatus.OFFLINE, null));
			}
		}
	}

	public AnIMStatus getStatus() {
		ProtocolConnection current = connection;
		// ONLINE needs both a held connection and the state Connected; any other state reads as
		// OFFLINE.
		return current != null && current.state == ConnectionState.Connected ? AnIMStatus.ONLINE : AnIMStatus.OFFLINE;
	}

	public String getClientId() {
		return clientId;
	}

	String getUserId() {
		return userId;
	}

	/**
	 * Publishes to the receiver's topic and returns once the server holds the message.
	 */
	void publish(String topic, byte[] payload, boolean retained) throws ArrownockException {
		// A local copy, so a disconnect on another thread between the check and the call cannot
		// make it null.
		ProtocolConnection current = connection;
		if (current == null) {
			// No connection gives code 3104; any failure while sending gives 3103.
			throw new ArrownockException("Failed to send message, client is offline.", 3104);
		}
		try {
			current.publish(topic, payload, retained);
		} catch (Exception e) {
			throw new ArrownockException("Failed to send message: " + e.getMessage(), 3103);
		}
	}

	@Override
	public void messageArrived(String topic, byte[] payload) {
		try {
			// Payloads are UTF-8 JSON. Anything unreadable, and any exception from the listener,
			// is logged and dropped, so nothing is thrown back into the connection.
			JSONObject json = new JSONObject(new String(payload, "UTF-8"));
			if (eventListener != null) {
				eventListener.receivedMessage(message(json));
			}
		} catch (Exception e) {
			Logger.getInstance().w("ImClient", "Unreadable message on " + topic + ": " + e.getMessage());
		}
	}

	@Override
	public void connectionLost(Exception cause) {
		// The lost connection is forgotten, so publish fails at once with 3104. The listener gets
		// OFFLINE with a 3105 error that names the cause, or just "Connection lost" when the cause
		// is null.
		connection = null;
		if (eventListener != null) {
			eventListener.statusUpdate(new AnIMStatusUpdateCallbackData(AnIMStatus.OFFLINE,
					new ArrownockException("Connection lost" + (cause == null ? "" : ": " + cause.getMessage()), 3105)));
		}
	}

	static AnIMMessage message(JSONObject json) {
		// Absent fields become null, and an absent timestamp becomes -1.
		return new AnIMMessage(json.optString("msgId", null), json.optString("from", null), json.optString("message", null),
				json.optLong("timestamp", -1L));
	}

	AnIMGetTopicListCallbackData fetchTopicList(String appKey, String clientId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client", clientId));
		// Failures are returned inside the data, with the error set and code 3106, rather than
		// thrown.
		try {
			JSONArray topics = call(appKey, "GET", "im/topics/list.json", params, 3106).getJSONArray("topics");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < topics.length(); i++) {
				list.add(topics.getJSONObject(i));
			}
			// Each element of "topics" is kept as its own JSONObject.
			return new AnIMGetTopicListCallbackData(false, null, list);
		} catch (Exception e) {
			return new AnIMGetTopicListCallbackData(true, exception(e, 3106), null);
		}
	}

	/**
	 * Whether each of the comma-separated clients is online.
	 */
	AnIMGetClientsStatusCallbackData fetchClientsStatus(String appKey, String clientIds) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clients", clientIds));
		return clientsStatus(appKey, params);
	}

	AnIMGetClientsStatusCallbackData queryClientsStatus(String appKey, String clientId) {
		// A single id is the one-item form of the comma-separated list.
		return fetchClientsStatus(appKey, clientId);
	}

	final AnIMGetClientsStatusCallbackData clientsStatus(String appKey, List<NameValuePair> params) {
		try {
			// Expects "status" to map each id to a boolean, such as {"a":true,"b":false}; a value
			// that is not a boolean fails the whole result with 3107.
			JSONObject status = call(appKey, "GET", "im/clients/status.json", params, 3107).getJSONObject("status");
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			for (Iterator<String> ids = status.keys(); ids.hasNext();) {
				String id = ids.next();
				map.put(id, status.getBoolean(id));
			}
			return new AnIMGetClientsStatusCallbackData(false, null, map);
		} catch (Exception e) {
			return new AnIMGetClientsStatusCallbackData(true, exception(e, 3107), null);
		}
	}

	static ArrownockException exception(Exception e, int code) {
		// An exception that already has a code keeps it, so call's own errors pass through its
		// catch unchanged; anything else gets the given code.
		return e instanceof ArrownockException ? (ArrownockException) e : new ArrownockException(e.getMessage(), code);
	}

	/**
	 * A request to the service's /v1/<path>?key=<appKey>: GET with the params in the query, POST
	 * with them as a form. Gives the reply's "response"; a failure's meta.message (or the error)
	 * comes as an ArrownockException with the code.
	 */
	final JSONObject call(String appKey, String method, String path, List<NameValuePair> params, int code)
			throws ArrownockException {
		HttpURLConnection conn = null;
		try {
			String url = "://" + hostAddress(hostPort) + "/v1/" + path + "?key=" + URLEncoder.encode(appKey.trim(), "UTF-8");
			if ("GET".equals(method) && !params.isEmpty()) {
				url += "&" + encodeParams(params);
			}
			if (secure) {
				conn = (HttpsURLConnection) new URL("https" + url).openConnection();
				((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
				((HttpsURLConnection) conn).setSSLSocketFactory(SslSocketFactories.create(keystorePath(), keystorePassword(), keystoreStream(), "", "BKS"));
			} else {
				conn = (HttpURLConnection) new URL("http" + url).openConnection();
			}
			conn.setRequestMethod(method);
			// POST sends the same params as a form body instead of in the query.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				OutputStream output = conn.getOutputStream();
				output.write(encodeParams(params).getBytes("UTF-8"));
				output.close();
			}
			int responseCode = conn.getResponseCode();
			// Success and error bodies must both be JSON; a body that does not parse ends in the
			// catch, carrying the parser's message and this call's code.
			InputStream stream = responseCode == 200 ? conn.getInputStream() : conn.getErrorStream();
			JSONObject reply = new JSONObject(readStream(new BufferedInputStream(stream)));
			if (responseCode != 200) {
				JSONObject meta = reply.optJSONObject("meta");
				throw new ArrownockException(meta == null ? "Internal server error" : meta.optString("message", "Internal server error"), code);
			}
			return reply.getJSONObject("response");
		} catch (Exception e) {
			throw exception(e, code);
		} finally {
			// The connection is released whether the request succeeded or not.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	String hostAddress(HostPort hostPort) {
		// Host h with port 8443 gives "h:8443"; a null port gives "h".
		return hostPort.port == null ? hostPort.host : hostPort.host + ":" + hostPort.port;
	}

	String keystorePath() {
		return keystorePath;
	}

	String keystorePassword() {
		return keystorePassword;
	}

	/**
	 * The client key store for secure connections, read from keystorePath; null when none is set.
	 */
	InputStream keystoreStream() throws IOException {
		// Opens a new stream on each call.
		return keystorePath == null ? null : new FileInputStream(keystorePath);
	}

	String join(Collection<?> items, String separator) {
		StringBuilder joined = new StringBuilder();
		for (Object item : items) {
			// The separator goes only between items: [a, b] with "," gives "a,b", and an empty
			// collection gives "".
			if (joined.length() > 0) {
				joined.append(separator);
			}
			joined.append(item);
		}
		return joined.toString();
	}

	String encodeParams(List<NameValuePair> params) throws IOException {
		StringBuilder encoded = new StringBuilder();
		for (NameValuePair param : params) {
			// Params with a null value are left out entirely: client "a b" and x null encode as
			// "client=a+b".
			if (param.getValue() == null) {
				continue;
			}
			if (encoded.length() > 0) {
				encoded.append('&');
			}
			encoded.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return encoded.toString();
	}

	String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Closes the given stream once it is drained, and decodes the bytes as UTF-8.
		in.close();
		return out.toString("UTF-8");
	}
}
