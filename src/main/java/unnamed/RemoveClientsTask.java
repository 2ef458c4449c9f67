/*
 * Removes one client from a topic on a worker thread and reports to client.listener through
 * AnIMRemoveClientsCallbackData. Success gives an error flag of false with no exception; failure
 * gives true with the caught ArrownockException.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;

final class RemoveClientsTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;
	private String clientId;

	RemoveClientsTask(ArrownockImClient client, String appId, String topic, String clientId) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
		this.clientId = clientId;
	}

	@Override
	public final void run() {
		try {
			client.removeTopicClient(appId, topic, clientId);
			// The listener is checked after the request finishes; if none is set, the outcome is
			// discarded.
			if (client.listener != null) {
				AnIMRemoveClientsCallbackData data = new AnIMRemoveClientsCallbackData(false, null);
				client.listener.removeClientsFromTopic(data);
			}

		} catch (ArrownockException e) {
			if (client.listener != null) {
				AnIMRemoveClientsCallbackData data = new AnIMRemoveClientsCallbackData(true, e);
				client.listener.removeClientsFromTopic(data);
			}

		}
	}
}
