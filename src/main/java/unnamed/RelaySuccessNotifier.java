/*
 * Runs onSuccess with its result on the callback of the relay's job; SocialResponseRelay.onSuccess
 * creates it only when that callback is non-null.
 */
package unnamed;

import org.json.JSONObject;

final class RelaySuccessNotifier implements Runnable {
	private SocialResponseRelay handler;
	private JSONObject result;

	RelaySuccessNotifier(SocialResponseRelay handler, JSONObject result)
	{
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final void run()
	{
		this.handler.task.callback.onSuccess(this.result);
	}
}
