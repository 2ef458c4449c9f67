/*
 * Android Handler that ResponseHandler creates on a Looper thread. Its no-argument constructor
 * binds it to that thread, and each message it receives is passed back to the owner's
 * dispatchMessage there.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ResponseMessageHandler extends Handler {
	private ResponseHandler owner;

	ResponseMessageHandler(ResponseHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	final public void handleMessage(Message message) {
		this.owner.dispatchMessage(message);
	}
}
