/*
 * Adds an IM service's requests to ImClient. Each request method builds name-value parameters and
 * passes them, with an HTTP method, a path and an error code, to call, then reads call's JSON
 * answer. sendMessage publishes JSON messages over the client's connection to an "ANIM/" topic
 * named by the receiver. startSend and startBind run their work through execute as tasks that call
 * back into this object. The session and topic info methods return callback data that carries
 * either the values or the error instead of throwing.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnPushType;
import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.AnIMGetSessionInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicInfoCallbackData;
import com.dorrevex.im.callback.AnIMMessage;
import com.dorrevex.im.callback.IAnIMCallback;
import com.dorrevex.im.callback.IAnIMHistoryCallback;
import com.dorrevex.im.callback.IAnIMPushBindingCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IM client with the service's client, topic, history and push binding requests, and the
 * sending of messages over its connection.
 */
public final class ArrownockImClient extends ImClient {
	/**
	 * Written only by setListener, which also stores the same object as eventListener. Volatile
	 * makes the write visible to other threads at once.
	 */
	volatile IAnIMCallback listener;

	public ArrownockImClient(String appKey) {
		super(appKey);
	}

	public void setListener(IAnIMCallback listener) {
		this.listener = listener;
		this.eventListener = listener;
	}

	/**
	 * Sends a text to a client in the background; the listener gets messageSent with msgId.
	 */
	public void startSend(String receiverId, String content, String msgId) {
		// The client's own id is passed as both the client and the sender, and the message is not
		// retained.
		execute(new SendMessageTask(this, appKey, getClientId(), getClientId(), receiverId, "client", content, msgId, false));
	}

	/**
	 * Binds the current client to a push service's device (its AnID) in the background, for the
	 * callback or else the listener.
	 */
	public void startBind(String anId, AnPushType type, IAnIMPushBindingCallback callback) {
		// The switch map turns the enum's ordinal into an index into this array, and index 0 gives
		// a null type.
		String pushType = new String[] { null, "ios", "android", "wp8" }[PushTypeSwitchMap.CASE_BY_ORDINAL[type.ordinal()]];
		// Both tasks get the app key twice, as the request's key and again in the push key
		// position that setPushBinding reads.
		execute(callback != null
				? new BindPushServiceCallbackTask(this, appKey, getClientId(), appKey, anId, pushType, callback)
				: new BindPushServiceTask(this, appKey, getClientId(), appKey, anId, pushType));
	}

	/**
	 * Publishes {msgId, from, to, receiverType, message, timestamp} to the receiver's
	 * topic.
	 */
	void sendMessage(String appKey, String clientId, String senderId, String receiverId, String receiverType,
			String content, String msgId, boolean retained) throws ArrownockException {
		JSONObject message = new JSONObject();
		try {
			message.put("msgId", msgId).put("from", senderId).put("to", receiverId).put("receiverType", receiverType)
					.put("message", content).put("timestamp", System.currentTimeMillis());
			// Bytes are UTF-8. A JSON or encoding error becomes an ArrownockException with code
			// 3103, while one thrown by publish passes through unchanged because its catch comes
			// first.
			publish("ANIM/" + receiverId, message.toString().getBytes("UTF-8"), retained);
		} catch (ArrownockException e) {
			throw e;
		} catch (Exception e) {
			throw new ArrownockException(e.getMessage(), 3103);
		}
	}

	/**
	 * Binds (clientId, the push app's key, device token, type) or unbinds clientId: the bind tasks
	 * pass the client id second and the push key third, the unbind tasks the client id second.
	 */
	void setPushBinding(String appKey, String clientId, String pushKey, String deviceToken, String pushType, boolean bind)
			throws ArrownockException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client", clientId));
		if (bind) {
			params.add(new BasicNameValuePair("push_key", pushKey));
			params.add(new BasicNameValuePair("device_token", deviceToken));
			params.add(new BasicNameValuePair("type", pushType));
		}
		// Only a bind sends push_key, device_token and type, while unbind sends just the client.
		// Failures use code 3108 for bind and 3109 for unbind.
		call(appKey, "POST", bind ? "im/push_binding/bind.json" : "im/push_binding/unbind.json", params, bind ? 3108 : 3109);
	}

	/**
	 * The IM client id of a user.
	 */
	String getClientId(String appKey, String userId) throws ArrownockException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		// The null default makes this return null when the answer has no client_id.
		return call(appKey, "GET", "im/client_id.json", params, 3110).optString("client_id", null);
	}

	void addTopicClient(String appKey, String topic, String clientId) throws ArrownockException {
		topicClients(appKey, "im/topics/add_clients.json", topic, clientId, 3111);
	}

	void removeTopicClient(String appKey, String topic, String clientId) throws ArrownockException {
		topicClients(appKey, "im/topics/remove_clients.json", topic, clientId, 3112);
	}

	private void topicClients(String appKey, String path, String topic, String clientId, int code) throws ArrownockException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", topic));
		// Each call sends exactly one client as the clients value.
		params.add(new BasicNameValuePair("clients", clientId));
		call(appKey, "POST", path, params, code);
	}

	/**
	 * A topic's messages, or those between this client and another when topic is null.
	 */
	void getHistory(String appKey, String topic, String clientId, int count, long since, boolean reverse,
			IAnIMHistoryCallback callback) throws ArrownockException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("topic", topic));
		// With no topic, clients is this client's id and the other's, joined by a comma, for
		// example "c1,c2". With a topic, clients is null.
		params.add(new BasicNameValuePair("clients", topic == null ? join(java.util.Arrays.asList(getClientId(), clientId), ",") : null));
		history(appKey, params, count, since, reverse, callback);
	}

	void getHistoryForClients(String appKey, Set clientIds, String topic, int count, long since, boolean reverse,
			IAnIMHistoryCallback callback) throws ArrownockException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("topic", topic));
		params.add(new BasicNameValuePair("clients", join(clientIds, ",")));
		history(appKey, params, count, since, reverse, callback);
	}

	private void history(String appKey, List<NameValuePair> params, int count, long since, boolean reverse,
			IAnIMHistoryCallback callback) throws ArrownockException {
		params.add(new BasicNameValuePair("limit", String.valueOf(count)));
		// A since of 0 or less gives a null value, and limit and reverse are always sent as text.
		params.add(new BasicNameValuePair("since", since > 0 ? String.valueOf(since) : null));
		params.add(new BasicNameValuePair("reverse", String.valueOf(reverse)));
		JSONArray messages = call(appKey, "GET", "im/history.json", params, 3113).optJSONArray("messages");
		List<AnIMMessage> list = new ArrayList<AnIMMessage>();
		// An answer without a messages array leaves the list empty, so the callback still gets
		// onSuccess, with no messages.
		for (int i = 0; messages != null && i < messages.length(); i++) {
			list.add(message(messages.optJSONObject(i)));
		}
		// A null callback drops the list, but the request has still run and its errors still
		// throw.
		if (callback != null) {
			callback.onSuccess(list);
		}
	}

	/**
	 * Whether each member of the topic is online.
	 */
	AnIMGetClientsStatusCallbackData getClientsStatus(String appKey, String topic) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("topic", topic));
		return clientsStatus(appKey, params);
	}

	AnIMGetSessionInfoCallbackData getSessionInfo(String appKey, String sessionId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", sessionId));
		try {
			// getJSONObject and getString throw when a field is absent. The catch turns that, like
			// a failed call, into callback data with the error flag set and code 3114.
			JSONObject session = call(appKey, "GET", "im/sessions/info.json", params, 3114).getJSONObject("session");
			return new AnIMGetSessionInfoCallbackData(false, null, session.getString("id"), parties(session));
		} catch (Exception e) {
			return new AnIMGetSessionInfoCallbackData(true, exception(e, 3114), null, null);
		}
	}

	AnIMGetTopicInfoCallbackData getTopicInfo(String appKey, String topic) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", topic));
		try {
			JSONObject info = call(appKey, "GET", "im/topics/info.json", params, 3115).getJSONObject("topic");
			// The name is optional and comes back null when absent, while id and parties are read
			// as for sessions.
			return new AnIMGetTopicInfoCallbackData(false, null, info.getString("id"), info.optString("name", null), parties(info));
		} catch (Exception e) {
			return new AnIMGetTopicInfoCallbackData(true, exception(e, 3115), null, null, null);
		}
	}

	private static Set<String> parties(JSONObject json) {
		// LinkedHashSet keeps the server's order and drops repeated ids, and an absent parties
		// array gives an empty set.
		Set<String> parties = new LinkedHashSet<String>();
		JSONArray array = json.optJSONArray("parties");
		for (int i = 0; array != null && i < array.length(); i++) {
			parties.add(array.optString(i));
		}
		return parties;
	}
}
