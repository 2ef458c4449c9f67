package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;

/**
 * Reports a send failure with error code 3104 to the IM callback when the client is offline; -1
 * stands in for the message identifier.
 */
public final class OfflineMessageNotifier2 implements Runnable {
	private AnIM im = null;
	private String recipientId = null;
	
	public OfflineMessageNotifier2(AnIM im, String recipientId) {
		this.im = im;
		this.recipientId = recipientId;
	}
	
	public final void run() {
		AnIMMessageSentCallbackData callbackData = new AnIMMessageSentCallbackData(true, new ArrownockException("Failed to send message, client is offline.", 3104), recipientId, -1L);
		AnIM.getCallback(im).messageSent(callbackData);
	}
}
