/*
 * Makes the same removal request as RemoveClientsTask, but sends the result to a per-call
 * callback: onSuccess gets the topic and onError gets the ArrownockException.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMTopicCallback;

final class RemoveTopicClientsTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;
	private String clientId;
	private IAnIMTopicCallback callback;

	RemoveTopicClientsTask(ArrownockImClient client, String appId, String topic, String clientId,
			IAnIMTopicCallback cb) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
		this.clientId = clientId;
		this.callback = cb;
	}

	@Override
	public final void run() {
		try {
			// Other exceptions are not caught and leave run(), and a null callback hears nothing.
			client.removeTopicClient(appId, topic, clientId);
			if (callback != null) {
				callback.onSuccess(topic);
			}
		} catch (ArrownockException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

}
