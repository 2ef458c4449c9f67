/*
 * Sends one message on a worker thread, with its sender, receiver, receiver type, content, msgId
 * and retained flag. It then reports to client.listener through AnIMMessageSentCallbackData.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;

final class SendMessageTask implements Runnable {
	private ArrownockImClient client;
	private String appId;
	private String clientId;
	private String senderId;
	private String receiverId;
	private String receiverType;
	private String content;
	private String msgId;
	private boolean retained;

	SendMessageTask(ArrownockImClient client, String appId, String clientId, String senderId, String receiverId,
			String receiverType, String content, String msgId, boolean retained) {
		this.client = client;
		this.appId = appId;
		this.clientId = clientId;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.receiverType = receiverType;
		this.content = content;
		this.msgId = msgId;
		this.retained = retained;
	}

	@Override
	public final void run() {
		try {
			client.sendMessage(appId, clientId, senderId, receiverId, receiverType, content, msgId, retained);
			if (client.listener != null) {
				// Success data carries the caller's msgId; the value -1L is passed in both
				// branches.
				AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(false, null, msgId, -1L);
				client.listener.messageSent(data);
			}
		} catch (ArrownockException e) {
			if (client.listener != null) {
				// Failure data has the error flag set to true and carries the exception, but its
				// msgId is null rather than the one passed in.
				AnIMMessageSentCallbackData data = new AnIMMessageSentCallbackData(true, e, null, -1L);
				client.listener.messageSent(data);
			}
		}
	}

}
