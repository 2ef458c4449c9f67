/*
 * Holds the result of a client-status query: an error flag, the SDK exception and a map of Boolean
 * statuses keyed by string. All three are set once in the constructor and have no setters. The
 * getter hands out the stored map itself, so a change made through it shows to every reader.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.Map;

/**
 * Whether each asked client is online.
 */
public class AnIMGetClientsStatusCallbackData {
	private boolean isError;
	private ArrownockException exception;
	private Map<String, Boolean> clientsStatus;

	public AnIMGetClientsStatusCallbackData(boolean isError, ArrownockException exception, Map<String, Boolean> clientsStatus) {
		this.isError = isError;
		this.exception = exception;
		this.clientsStatus = clientsStatus;
	}

	public boolean isError() {
		return isError;
	}

	public ArrownockException getException() {
		return exception;
	}

	public Map<String, Boolean> getClientsStatus() {
		return clientsStatus;
	}
}
