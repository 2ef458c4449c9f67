/*
 * Clears the push binding and sends client.listener an AnIMUnbindAnPushServiceCallbackData. It
 * passes false and null on success, or true with the ArrownockException on failure.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMUnbindAnPushServiceCallbackData;

final class UnbindPushServiceTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String clientId;

	UnbindPushServiceTask(ArrownockImClient client, String appId, String clientId) {
		this.client = client;
		this.appId = appId;
		this.clientId = clientId;
	}

	@Override
	public final void run() {
		try {
			// Makes the same call as UnbindPushServiceCallbackTask; only the reporting path
			// differs. Nothing is delivered if no listener is set when the call returns.
			client.setPushBinding(appId, clientId, null, null, null, false);
			if (client.listener != null) {
				AnIMUnbindAnPushServiceCallbackData data = new AnIMUnbindAnPushServiceCallbackData(false, null);
				client.listener.unbindAnPushService(data);
			}
		} catch (ArrownockException e) {
			if (client.listener != null) {
				AnIMUnbindAnPushServiceCallbackData data = new AnIMUnbindAnPushServiceCallbackData(true, e);
				client.listener.unbindAnPushService(data);
			}
		}
	}
}
