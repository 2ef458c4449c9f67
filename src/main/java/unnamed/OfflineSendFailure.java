package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;

public final class OfflineSendFailure implements Runnable {
  private AnIM im;
  private String messageId;

  public OfflineSendFailure(AnIM im, String messageId) {
    this.im = im;
    this.messageId = messageId;
  }

  public final void run() {
    // Builds a failed-send result for messageId with code 3104 and -1 as the last argument, then
    // delivers it through the object returned by AnIM.getCallback.
    AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(true, new ArrownockException("Failed to send message, client is offline.", 3104), this.messageId, -1L);
    AnIM.getCallback(this.im).messageSent(data);
  }
}
