/*
 * Makes the same binding request as BindPushServiceCallbackTask, but sends the result to
 * client.listener as an AnIMBindAnPushServiceCallbackData whose first argument is the error flag.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;

final class BindPushServiceTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String clientId;
	private String pushKey;
	private String deviceToken;
	private String pushType;

	BindPushServiceTask(ArrownockImClient client, String appId, String clientId, String pushKey, String deviceToken,
			String pushType) {
		this.client = client;
		this.appId = appId;
		this.clientId = clientId;
		this.pushKey = pushKey;
		this.deviceToken = deviceToken;
		this.pushType = pushType;
	}

	@Override
	public final void run() {
		try {
			this.client.setPushBinding(appId, clientId, pushKey, deviceToken, pushType, true);
			// The listener is read only after the request returns, so a listener set or cleared
			// while the request runs decides whether the result is delivered.
			if (client.listener != null) {
				// A false flag with a null exception marks success; the catch branch builds the
				// same type with true and the caught exception.
				AnIMBindAnPushServiceCallbackData data = new AnIMBindAnPushServiceCallbackData(false, null);
				client.listener.bindAnPushService(data);
			}
		} catch (ArrownockException e) {
			if (client.listener != null) {
				AnIMBindAnPushServiceCallbackData data = new AnIMBindAnPushServiceCallbackData(true, e);
				client.listener.bindAnPushService(data);
			}
		}
	}
}
