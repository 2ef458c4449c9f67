/*
 * Runs onSuccess with its result on the callback of the handler's task;
 * SocialResponseHandler.onSuccess creates it only when that callback is non-null.
 */
package unnamed;

import org.json.JSONObject;

final class SuccessNotifier implements Runnable {
	private SocialResponseHandler handler;
	private JSONObject result;

	SuccessNotifier(SocialResponseHandler handler, JSONObject result)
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
