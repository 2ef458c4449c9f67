/*
 * Runnable that fetches the topic list for an app key and client ID through the client and passes
 * the result, error or not, to the event listener, if one is set.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;

final class TopicListNotifier implements  Runnable {
	private ImClient client;
	private String appKey;
	private String clientId;

	TopicListNotifier (ImClient client, String appKey, String clientId) {
		this.client = client;
		this.appKey = appKey;
		this.clientId = clientId;
	}

	@Override

	public final void run() {
		AnIMGetTopicListCallbackData data = client.fetchTopicList(appKey, clientId);
		if (client.eventListener != null) {
			client.eventListener.getTopicList(data);
		}
	}
}
