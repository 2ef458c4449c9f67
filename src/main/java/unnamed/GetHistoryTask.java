/*
 * Requests history for one topic and client id on a worker thread, passing count, since and
 * reverse through unchanged.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMHistoryCallback;

final class GetHistoryTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;
	private String clientId;
	private int count;
	private long since;
	private boolean reverse;
	private IAnIMHistoryCallback callback;

	GetHistoryTask(ArrownockImClient client, String appId, String topic, String clientId, int count, long since,
			boolean reverse, IAnIMHistoryCallback cb) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
		this.clientId = clientId;
		this.count = count;
		this.since = since;
		this.reverse = reverse;
		this.callback = cb;
	}

	@Override
	public final void run() {
		try {
			// The callback also goes into getHistory, so this task reports nothing on success.
			// Only a thrown ArrownockException reaches onError here, and a null callback drops it.
			client.getHistory(appId, topic, clientId, count, since, reverse, callback);
		} catch (ArrownockException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}

	}

}
