package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * The IM client's new status, with the exception that caused it when there was one.
 */
public class AnIMStatusUpdateCallbackData {
	private AnIMStatus status;
	private ArrownockException exception;

	/**
	 * Both stored as passed; a status change need not carry an exception.
	 */
	public AnIMStatusUpdateCallbackData(AnIMStatus status, ArrownockException exception) {
		this.status = status;
		this.exception = exception;
	}

	public AnIMStatus getStatus() {
		return status;
	}

	public ArrownockException getException() {
		return exception;
	}
}
