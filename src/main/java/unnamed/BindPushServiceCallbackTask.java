/*
 * Performs a push-binding request on a worker thread. The result goes to the per-call callback
 * rather than to the client's listener.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMPushBindingCallback;

final class BindPushServiceCallbackTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String clientId;
	private String pushKey;
	private String deviceToken;
	private String pushType;
	private IAnIMPushBindingCallback callback;

	BindPushServiceCallbackTask(ArrownockImClient client, String appId, String clientId, String pushKey, String deviceToken,
			String pushType, IAnIMPushBindingCallback cb) {
		this.client = client;
		this.appId = appId;
		this.clientId = clientId;
		this.pushKey = pushKey;
		this.deviceToken = deviceToken;
		this.pushType = pushType;
		this.callback = cb;
	}

	@Override
	public final void run() {
		try {
			// The final true selects binding; the unbind tasks call the same method with a null
			// key, token and type and false. A null callback means neither success nor failure is
			// reported.
			this.client.setPushBinding(appId, clientId, pushKey, deviceToken, pushType, true);
			if (callback != null) {
				callback.onSuccess();
			}
		} catch (ArrownockException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
}
