// Stand-in for Google Cloud Messaging: register returns the token set in the system property
// youxi.push.token (a test sets it) and otherwise fails as an unreachable service does.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
	private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

	public static GoogleCloudMessaging getInstance(Context context) {
		return INSTANCE;
	}

	public String register(String... senderIds) throws IOException {
		String token = System.getProperty("youxi.push.token");
		if (token == null) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return token;
	}

	/**
	 * Does nothing here, whereas GCM's unregister unregisters the app from the service.
	 */
	public void unregister() throws IOException {
	}
}
