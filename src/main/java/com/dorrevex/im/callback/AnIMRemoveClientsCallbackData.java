/*
 * Holds the outcome of removing clients from a topic, as passed to a listener's
 * removeClientsFromTopic: an error flag and its exception, stored as given and only read back.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of removing clients from a topic.
 */
public class AnIMRemoveClientsCallbackData {
	private boolean isError;
	private ArrownockException exception;

	public AnIMRemoveClientsCallbackData(boolean isError, ArrownockException exception) {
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
