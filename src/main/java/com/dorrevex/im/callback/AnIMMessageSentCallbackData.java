/*
 * Carries the outcome of one send to a listener's messageSent: an error flag with its exception,
 * plus the message id and time. The constructor stores its four values as given, and the getters
 * only read them.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of sending a message: its id, and the exception when it failed.
 */
public class AnIMMessageSentCallbackData {
	private boolean isError;
	private ArrownockException exception;
	private String msgId;
	private long timestamp;

	public AnIMMessageSentCallbackData(boolean isError, ArrownockException exception, String msgId, long timestamp) {
		this.isError = isError;
		this.exception = exception;
		this.msgId = msgId;
		this.timestamp = timestamp;
	}

	public boolean isError() {
		return isError;
	}

	public ArrownockException getException() {
		return exception;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
