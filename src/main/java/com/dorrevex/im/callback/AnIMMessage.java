package com.dorrevex.im.callback;

/**
 * A text message: its id, sender client id, text and send time (ms).
 */
public class AnIMMessage {
	private String msgId;
	private String from;
	private String message;
	private long timestamp;

	/**
	 * All fields are set once here and have no setters, so a message never changes after it is
	 * built.
	 */
	public AnIMMessage(String msgId, String from, String message, long timestamp) {
		this.msgId = msgId;
		this.from = from;
		this.message = message;
		this.timestamp = timestamp;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
