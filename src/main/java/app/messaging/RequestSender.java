/*
 * Sends a SendRequest through the inherited execute call and reduces the parsed StatusResponse to
 * a SUCCESS or FAIL status, either blocking in send or on an AsyncTask in sendAsync. On the async
 * path onStart runs before the background send and onResult receives its status afterwards. Every
 * callback call is skipped when the callback is null.
 */
package app.messaging;

import android.os.AsyncTask;

public class RequestSender extends HttpExecutor{

	private final static String TAG = RequestSender.class.getName();

	public interface SendCallback {
		public void onStart();

		public void onResult(StatusResponse.Status status);
	}

	public StatusResponse.Status send(SendRequest request) {
		StatusResponse response = execute(request, StatusResponse.class);
		return response == null ? StatusResponse.Status.FAIL : response.status;
	}

	public void sendAsync(SendRequest request, SendCallback callback) {
		try {
			new SendTask(request, callback).execute();
		} catch (Exception e) {
			UpdateLog.log(TAG, "", e);
			if (callback != null) {
				callback.onResult(StatusResponse.Status.FAIL);
			}
		}
	}

	private class SendTask extends AsyncTask<Integer, Void, StatusResponse.Status> {

		private SendRequest request;
		private SendCallback callback;

		public SendTask(SendRequest request, SendCallback callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		protected StatusResponse.Status doInBackground(Integer... integers) {
			return send(request);
		}

		@Override
		protected void onPostExecute(StatusResponse.Status status) {
			notifyResult(status);
		}

		protected void notifyResult(StatusResponse.Status status) {
			if (callback != null) {
				callback.onResult(status);
			}
		}
	}
}
