/*
 * Runnable that fetches the topic list through fetchTopicList and routes it to a per-call
 * callback. Error data goes to onError with its exception, and anything else goes to onSuccess.
 * With a null callback the fetch still runs and the result is dropped.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;
import com.dorrevex.im.callback.IAnIMGetTopicListCallback;

final class TopicListTask implements Runnable {
	private ImClient client;
	private String appKey;
	private String clientId;
	private IAnIMGetTopicListCallback callback;

	TopicListTask(ImClient client, String appKey, String clientId, IAnIMGetTopicListCallback callback) {
		this.client = client;
		this.appKey = appKey;
		this.clientId = clientId;
		this.callback = callback;
	}

	public final void run() {
		AnIMGetTopicListCallbackData data = client.fetchTopicList(appKey, clientId);
		if (callback != null) {
			if (data.isError()) {
				callback.onError(data.getException());
			} else {
				callback.onSuccess(data);
			}
		}
	}
}
