/*
 * Fetches topic info and routes it to a per-call callback. It picks onError or onSuccess from the
 * error flag inside the returned data.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetTopicInfoCallbackData;
import com.dorrevex.im.callback.IAnIMGetTopicInfoCallback;

final class GetTopicInfoCallbackTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;
	private IAnIMGetTopicInfoCallback callback;

	GetTopicInfoCallbackTask(ArrownockImClient client, String appId, String topic, IAnIMGetTopicInfoCallback cb) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
		this.callback = cb;
	}

	@Override
	public final void run() {
		AnIMGetTopicInfoCallbackData data = client.getTopicInfo(appId, topic);
		if (callback != null) {
			// No exception is caught here. Failure is read from data.isError(), and onError
			// receives data.getException(); with a null callback the result is discarded.
			if (data.isError()) {
				callback.onError(data.getException());
			} else {
				callback.onSuccess(data);
			}
		}

	}

}
