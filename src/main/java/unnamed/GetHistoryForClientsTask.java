/*
 * Requests message history for a set of client ids on a topic, on a worker thread. The count,
 * since and reverse values are passed through unchanged.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMHistoryCallback;

import java.util.Set;

final class GetHistoryForClientsTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private Set clientIds;
	private String topic;
	private int count;
	private long since;
	private boolean reverse;
	private IAnIMHistoryCallback callback;

	GetHistoryForClientsTask(ArrownockImClient client, String appId, Set clientIds, String topic, int count,
			long since, boolean reverse, IAnIMHistoryCallback cb) {
		this.client = client;
		this.appId = appId;
		this.clientIds = clientIds;
		this.topic = topic;
		this.count = count;
		this.since = since;
		this.reverse = reverse;
		this.callback = cb;
	}

	@Override
	public final void run() {
		try {
			// The callback is passed on to getHistoryForClients. This task itself calls only
			// onError, and only for an ArrownockException thrown by that call; a null callback
			// drops even that.
			client.getHistoryForClients(appId, clientIds, topic, count, since, reverse, callback);
		} catch (ArrownockException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
}
