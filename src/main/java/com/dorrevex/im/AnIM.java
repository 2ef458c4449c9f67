package com.dorrevex.im;

import com.dorrevex.im.callback.IAnIMCallback;
import com.dorrevex.im.callback.IAnIMGetTopicListCallback;
import com.dorrevex.im.callback.IAnIMPushBindingCallback;

import java.util.UUID;

import unnamed.ArrownockImClient;
import unnamed.OfflineMessageNotifier;

/**
 * Instant messaging for one app key: connects a client id to the service at the SDK's host
 * (DeviceManager.setHost), sends texts to other clients and hands what arrives, status changes
 * and the results of its jobs to the callback. Jobs run in the background.
 */
public class AnIM {
	private final ArrownockImClient client;
	private IAnIMCallback callback;

	public AnIM(String appKey) {
		client = new ArrownockImClient(appKey);
	}

	/**
	 * The callback given to setCallback, null before it is called.
	 */
	public static IAnIMCallback getCallback(AnIM im) {
		return im.callback;
	}

	public void setCallback(IAnIMCallback callback) {
		this.callback = callback;
		// The client delivers events straight to the same callback.
		client.setListener(callback);
	}

	/**
	 * Connects as clientId; the callback's statusUpdate tells the outcome.
	 */
	public void connect(String clientId) {
		client.startConnect(clientId, "android");
	}

	public boolean isOnline() {
		return client.getStatus() == com.dorrevex.im.callback.AnIMStatus.ONLINE;
	}

	public String getCurrentClientId() {
		return client.getClientId();
	}

	/**
	 * Sends a text to a client and gives the message's id; the callback's messageSent reports the
	 * outcome under that id (error 3104 while offline).
	 */
	public String sendMessage(String clientId, String message) {
		// A fresh random id on every call, offline too, so the caller can match messageSent.
		String msgId = UUID.randomUUID().toString();
		// Offline with no callback, the message is neither sent nor reported.
		if (isOnline()) {
			client.startSend(clientId, message, msgId);
		} else if (callback != null) {
			client.execute(new OfflineMessageNotifier(this, msgId));
		}
		return msgId;
	}

	/**
	 * The client's topics, to the given callback or, when it is null, to the AnIM callback.
	 */
	public void getTopicList(IAnIMGetTopicListCallback callback) {
		client.startTopicList(callback);
	}

	/**
	 * Lets the push service reach this client through the device's AnID (from AnPush.register);
	 * the result goes to the given callback or, when it is null, to the AnIM callback.
	 */
	public void bindAnPushService(String anId, AnPushType type, IAnIMPushBindingCallback callback) {
		client.startBind(anId, type, callback);
	}

	public void disconnect() {
		// Runs as a background job like the other calls, not on the caller's thread.
		client.execute(new Runnable() {
			@Override
			public void run() {
				client.disconnect();
			}
		});
	}
}
