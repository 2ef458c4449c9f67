/*
 * Looks up the client id for an app and user on a worker thread. The id goes to the callback's
 * onSuccess, or the ArrownockException goes to onError.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMGetClientIdCallback;

final class GetClientIdTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String userId;
	private IAnIMGetClientIdCallback callback;

	GetClientIdTask(ArrownockImClient client, String appId, String userId, IAnIMGetClientIdCallback cb) {
		this.client = client;
		this.appId = appId;
		this.userId = userId;
		this.callback = cb;
	}

	@Override
	public final void run() {
		try {
			// Whatever getClientId returns, null included, is passed to onSuccess without any
			// check.
			String clientId = client.getClientId(appId, userId);
			if (callback != null) {
				callback.onSuccess(clientId);
			}
		} catch (ArrownockException e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

}
