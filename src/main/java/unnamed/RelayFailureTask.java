/*
 * Delivers the fail-status JSON built by SocialResponseRelay.onError to the job's callback through
 * onFailure when run.
 */
package unnamed;

import org.json.JSONObject;

final class RelayFailureTask implements Runnable {
	private SocialResponseRelay handler;
	private JSONObject result;

	RelayFailureTask(SocialResponseRelay handler, JSONObject result)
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
