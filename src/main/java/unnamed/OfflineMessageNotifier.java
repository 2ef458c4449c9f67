package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;

/**
 * Reports a send failure with error code 3104 to the IM callback when the client is offline; -1
 * stands in for the timestamp.
 */
public final class OfflineMessageNotifier implements Runnable {
	private AnIM im;
	private String messageId;

	public OfflineMessageNotifier(AnIM im, String messageId)
	{
		this.im = im;
		this.messageId = messageId;
	}

	@Override
	public final void run()
	{
		AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(true, new ArrownockException("Failed to send message, client is offline.", 3104), this.messageId, -1L);
		// The callback is fetched from im each time run executes, not when this notifier is built.
		AnIM.getCallback(this.im).messageSent(data);
	}
}
