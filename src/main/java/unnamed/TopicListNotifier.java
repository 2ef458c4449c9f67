package unnamed;

import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;

final class TopicListNotifier implements  Runnable {
	private ImClient client;
	private String appKey;
	private String userId;

	TopicListNotifier (ImClient client, String appKey, String userId) {
		this.client = client;
		this.appKey = appKey;
		this.userId = userId;
	}

	@Override

	public final void run() {
		// Fetches the topic list and hands it to the event listener whether or not it carries an
		// error; nothing is delivered when no listener is set.
		AnIMGetTopicListCallbackData data = client.fetchTopicList(appKey, userId);
		if (client.eventListener != null) {
			client.eventListener.getTopicList(data);
		}
	}
}
