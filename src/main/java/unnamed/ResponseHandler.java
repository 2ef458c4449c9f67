/*
 * Base callback for async HTTP requests, which subclasses override through the on* methods. Worker
 * threads call handleResponse and the send methods, which pack each event into a Message coded 0
 * success, 1 failure, 2 start or 3 finish. If the handler was built on a thread with a Looper,
 * messages pass through ResponseMessageHandler and are dispatched on that thread; otherwise they
 * are dispatched at once on the calling thread. Dispatch parses success and failure bodies as JSON
 * where possible and calls the overridable on* methods.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {
	private Handler handler;

	public ResponseHandler() {
		// Only a thread with a Looper can host the Handler. Without one, handler stays null and
		// delivery is synchronous.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new ResponseMessageHandler(this);
		}
	}

	protected final Message createMessage(int responseMessageId, Object responseMessageData) {
		Message message;
		if (this.handler != null) {
			// obtainMessage targets this handler and may reuse a pooled message.
			message = this.handler.obtainMessage(responseMessageId, responseMessageData);
		} else {
			message = new Message();
			message.what = responseMessageId;
			message.obj = responseMessageData;
		}
		return message;
	}

	protected final void sendStartMessage() {
		sendMessage(createMessage(2, null));
	}

	protected void sendSuccessMessage(int statusCode, String response) {
		sendMessage(createMessage(0, new Object[] { Integer.valueOf(statusCode), response }));
	}

	protected void dispatchMessage(Message msg) {
		// Codes 2 and 3, start and finish, reach the default branch and call nothing.
		switch (msg.what) {
			case 0:
				Object[] success = (Object[]) msg.obj;
				// The status code in slot 0 is not passed on.
				processSuccess((String) success[1]);
				break;
			case 1:
				Object[] failure = (Object[]) msg.obj;
				// failure[1] holds a String body, a byte[] body or null.
				processFailure((Throwable) failure[0], failure[1]);
				break;
			default:
				break;
		}
	}

	public void onSuccess(String response) {
		//do nothing, should be overriden
	}

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(JSONObject response) {
	}

	/**
	 * A failure without a JSON reply: the reply text, or the error's message when there is none.
	 */
	public void onError(String message) {
	}

	protected final void sendFailureMessage(Throwable e, String response) {
		sendMessage(createMessage(1, new Object[] { e, response }));
	}

	protected void sendFailureMessage(Throwable e, byte[] response) {
		sendMessage(createMessage(1, new Object[] { e, response }));
	}

	/**
	 * Reads the whole body into memory as text, decoded as UTF-8 unless the entity declares its
	 * own charset. A read error is reported as a failure with no body and skips the status check.
	 */
	void handleResponse(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			HttpEntity e = response.getEntity();
			if (e != null) {
				responseBody = EntityUtils.toString(new BufferedHttpEntity(e), "UTF-8");
			}
		} catch (IOException e) {
			sendFailureMessage(e,	(String) null);
			return;
		}
		// Any status of 300 or more is a failure. For example, 404 becomes an
		// HttpResponseException carrying 404 and the reason phrase, with the body still attached.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			sendSuccessMessage(status.getStatusCode(), responseBody);
		}
	}

	protected final void sendFinishMessage() {
		sendMessage(createMessage(3, null));
	}

	protected final void sendMessage(Message msg) {
		if (this.handler != null) {
			this.handler.sendMessage(msg);
		} else {
			dispatchMessage(msg);
		}
	}

	/**
	 * The plain-text onSuccess always runs first. Then the JSON onSuccess runs if the body parses,
	 * otherwise onError does; body "ok" gives "Invalid response: ok" and a null body gives
	 * "Invalid response: null".
	 */
	protected void processSuccess(String response) {
		onSuccess(response);
		JSONObject json = parseJson(response);
		if (json != null) {
			onSuccess(json);
		} else {
			onError("Invalid response: " + response);
		}
	}

	protected void processFailure(Throwable e, Object response) {
		// A byte[] or null body skips parsing, and onError gets the exception's message instead.
		JSONObject json = response instanceof String ? parseJson((String) response) : null;
		if (json != null) {
			onFailure(json);
		} else {
			onError(response instanceof String ? (String) response : e.getMessage());
		}
	}

	/**
	 * Returns null for a null body or for text that does not parse as a JSON object.
	 */
	private static JSONObject parseJson(String body) {
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}
}
