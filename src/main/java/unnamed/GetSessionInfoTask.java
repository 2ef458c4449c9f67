/*
 * Fetches info for a session id and delivers the returned data object to client.listener when one
 * is set.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetSessionInfoCallbackData;

final class GetSessionInfoTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String sessionId;

	GetSessionInfoTask(ArrownockImClient client, String appId, String sessionId) {
		this.client = client;
		this.appId = appId;
		this.sessionId = sessionId;
	}

	@Override
	public final void run() {
		// The fetch happens even when no listener is set, and nothing is caught.
		AnIMGetSessionInfoCallbackData data = client.getSessionInfo(appId, sessionId);
		if (client.listener != null) {
			client.listener.getSessionInfo(data);
		}
	}

}
