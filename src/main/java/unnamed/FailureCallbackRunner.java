/*
 * Defers a failure report: when run, it passes the stored JSON result to the stored callback's
 * onFailure, throwing NullPointerException if the callback is null.
 */
package unnamed;

import com.dorrevex.social.IAnSocialCallback;

import org.json.JSONObject;

final class FailureCallbackRunner implements Runnable {
	private IAnSocialCallback callback;
	private JSONObject result;

	FailureCallbackRunner(IAnSocialCallback callback, JSONObject result)
	{
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run()
	{
		this.callback.onFailure(this.result);
	}
}
