/*
 * Holds the outcome of a push-binding request: an error flag and an SDK exception, both fixed in
 * the constructor and only read afterwards.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of binding the client to a push service.
 */
public class AnIMBindAnPushServiceCallbackData {
	private boolean isError;
	private ArrownockException exception;

	public AnIMBindAnPushServiceCallbackData(boolean isError, ArrownockException exception) {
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
