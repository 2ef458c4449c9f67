/*
 * Runs one add-client-to-topic request off the caller's thread. It then reports to the optional
 * callback: onSuccess with the topic, or onError with the ArrownockException that was thrown.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMTopicCallback;

final class AddTopicClientsTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;
	private String clientId;
	private IAnIMTopicCallback callback;
	
	
	AddTopicClientsTask(ArrownockImClient client, String appId, String topic, String clientId, IAnIMTopicCallback cb) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
		this.clientId = clientId;
		this.callback = cb;
	}
	
	@Override
	public final void run() {
		try {
			// Only ArrownockException is caught, so any other runtime exception escapes run().
			// With a null callback the outcome is dropped silently.
			this.client.addTopicClient(this.appId, this.topic, this.clientId);
			if(this.callback != null) {
				this.callback.onSuccess(this.topic);
			}
		} catch(ArrownockException e) {
			if(this.callback != null) {
				this.callback.onError(e);
			}
		}

	}
}
