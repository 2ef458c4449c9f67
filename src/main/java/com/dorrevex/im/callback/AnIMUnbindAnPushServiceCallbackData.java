/*
 * Holds the outcome of unbinding the push service, as passed to a listener's unbindAnPushService:
 * an error flag and its exception, set once in the constructor.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of unbinding the client from its push service.
 */
public class AnIMUnbindAnPushServiceCallbackData {
	private boolean isError;
	private ArrownockException exception;

	public AnIMUnbindAnPushServiceCallbackData(boolean isError, ArrownockException exception) {
		this.isError = isError;
		this.exception = exception;
	}

	public boolean isError() {
		return isError;
	}

	public ArrownockException getException() {
		return exception;
	}
}
