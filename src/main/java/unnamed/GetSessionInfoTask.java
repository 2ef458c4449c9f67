package unnamed;

import com.dorrevex.im.callback.AnIMGetSessionInfoCallbackData;

final class GetSessionInfoTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String clientId;

	GetSessionInfoTask(ArrownockImClient client, String appId, String clientId) {
		this.client = client;
		this.appId = appId;
		this.clientId = clientId;
		return;
	}

	@Override
	public final void run() {
		AnIMGetSessionInfoCallbackData data = client.getSessionInfo(appId, clientId);
		if (client.listener != null) {
			client.listener.getSessionInfo(data);
		}
		return;
	}

}
