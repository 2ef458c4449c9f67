/*
 * Clears a client's push binding on a worker thread and reports to the per-call callback's
 * onSuccess or onError.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMPushBindingCallback;

final class UnbindPushServiceCallbackTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String clientId;
	private IAnIMPushBindingCallback callback;

	UnbindPushServiceCallbackTask(ArrownockImClient client, String appId, String clientId,
			IAnIMPushBindingCallback cb) {
		this.client = client;
		this.appId = appId;
		this.clientId = clientId;
		this.callback = cb;
	}

	@Override
	public final void run() {
		try {
			// The nulls and false select unbinding in the same method the bind tasks call with
			// true. With a null callback the outcome is dropped.
			client.setPushBinding(appId, clientId, null, null, null, false);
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
