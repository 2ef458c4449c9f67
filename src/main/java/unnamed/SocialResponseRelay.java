/*
 * Turns the HTTP client's three outcomes into calls on the job's callback. onSuccess and onFailure
 * pass the JSON through, while onError first wraps the message in a fail-status object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class SocialResponseRelay extends ResponseHandler {
	final SocialRequestJob task;

	SocialResponseRelay(SocialRequestJob task)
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
				new Thread(new RelayFailureTask(this, response)).run();
			}
		}
	}

	@Override
	public final void onFailure(JSONObject result)
	{
		if (this.task.callback != null) {
			new Thread(new RelayFailureNotifier(this, result)).run();
		}
	}

	@Override
	public final void onSuccess(JSONObject result)
	{
		if (this.task.callback != null) {
			new Thread(new RelaySuccessNotifier(this, result)).run();
		}
	}
}
