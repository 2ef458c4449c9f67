package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;

final class BindPushServiceTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String topic;
	private String clientId;
	private String deviceToken;
	private String pushType;

	BindPushServiceTask(ArrownockImClient client, String appId, String topic, String clientId, String deviceToken,
			String pushType) {
		this.client = client;
		this.appId = appId;
		this.topic = topic;
		this.clientId = clientId;
		this.deviceToken = deviceToken;
		this.pushType = pushType;
		return;
	}

	@Override
	public final void run() {
		try {
			this.client.setPushBinding(appId, topic, clientId, deviceToken, pushType, true);
			if (client.listener != null) {
				AnIMBindAnPushServiceCallbackData data = new AnIMBindAnPushServiceCallbackData(false, null);
				client.listener.bindAnPushService(data);
			}
		} catch (ArrownockException e) {
			if (client.listener != null) {
				AnIMBindAnPushServiceCallbackData data = new AnIMBindAnPushServiceCallbackData(true, e);
				client.listener.bindAnPushService(data);
			}
		}
		return;
	}
}
