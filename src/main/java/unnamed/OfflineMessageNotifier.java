package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;

public final class OfflineMessageNotifier implements Runnable {
	private AnIM im;
	private String messageId;

	public OfflineMessageNotifier(AnIM im, String messageId)
	{
		this.im = im;
		this.messageId = messageId;
		return;
	}

	@Override
	public final void run()
	{
		AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(true, new ArrownockException("Failed to send message, client is offline.", 3104), this.messageId, -1L);
		AnIM.getCallback(this.im).messageSent(data);
		return;
	}
}
