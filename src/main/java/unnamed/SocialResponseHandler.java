/*
 * Turns the HTTP client's three outcomes into calls on the task's callback. onSuccess and
 * onFailure pass the JSON through, while onError first wraps the message in a fail-status object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class SocialResponseHandler extends ResponseHandler {
	final SocialRequestTask task;

	SocialResponseHandler(SocialRequestTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public final void onError(String message)
	{
		// The object built is {"meta":{"status":"fail","message":message}}.
		JSONObject response = new JSONObject();
		JSONObject meta = new JSONObject();
		try {
			meta.put("status", "fail");
			meta.put("message", message);
			response.put("meta", meta);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} finally {
			// the failure is reported even when building the response failed
			if (this.task.callback != null) {
				// Thread.run on an unstarted Thread just calls the Runnable's run, so the callback
				// executes synchronously on the calling thread.
				new Thread(new ResponseFailureNotifier(this, response)).run();
			}
		}
	}

	@Override
	public final void onFailure(JSONObject result)
	{
		if (this.task.callback != null) {
			new Thread(new FailureNotifier(this, result)).run();
		}
	}

	@Override
	public final void onSuccess(JSONObject result)
	{
		if (this.task.callback != null) {
			new Thread(new SuccessNotifier(this, result)).run();
		}
	}
}
