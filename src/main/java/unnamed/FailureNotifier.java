/*
 * Runs onFailure with its result on the callback held by the handler's task; SocialResponseHandler
 * builds it only when that callback is non-null.
 */
package unnamed;

import org.json.JSONObject;

final class FailureNotifier implements Runnable {
	private SocialResponseHandler handler;
	private JSONObject result;

	FailureNotifier(SocialResponseHandler handler, JSONObject result)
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
