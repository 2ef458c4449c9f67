/*
 * Runs onFailure with its result on the callback of the relay's job; SocialResponseRelay.onFailure
 * creates it only when that callback is non-null.
 */
package unnamed;

import org.json.JSONObject;

final class RelayFailureNotifier implements Runnable {
	private SocialResponseRelay handler;
	private JSONObject result;

	RelayFailureNotifier(SocialResponseRelay handler, JSONObject result)
	{
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final void run()
	{
		this.handler.task.callback.onFailure(this.result);
	}
}
