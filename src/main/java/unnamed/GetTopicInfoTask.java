/*
 * Fetches topic info and passes the whole data object, error or not, to client.listener.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetTopicInfoCallbackData;

final class GetTopicInfoTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;

	GetTopicInfoTask(ArrownockImClient client, String appId, String topic) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
	}

	@Override
	public final void run() {
		// Runs even if no listener is set, in which case the result is discarded.
		AnIMGetTopicInfoCallbackData data = client.getTopicInfo(appId, topic);
		if (client.listener != null) {
			client.listener.getTopicInfo(data);
		}
	}
}
