/*
 * Fetches client status for a topic and hands the resulting data object to client.listener, if one
 * is set.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;

final class GetClientsStatusTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;

	GetClientsStatusTask(ArrownockImClient client, String appId, String topic) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
	}

	@Override
	public final void run() {
		// Nothing is caught here, so only what getClientsStatus returns reaches the listener. The
		// fetch still runs when no listener is set.
		AnIMGetClientsStatusCallbackData data = client.getClientsStatus(appId, topic);
		if (client.listener != null) {
			client.listener.getClientsStatus(data);
		}
	}
}
