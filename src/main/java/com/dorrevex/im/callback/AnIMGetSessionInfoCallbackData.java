/*
 * Holds the result of a session lookup: an error flag, the SDK exception, the session id and the
 * set of parties, all set once in the constructor and only read afterwards through getters. The
 * getter returns the stored set itself, so a caller's change to it shows to every reader.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.Set;

/**
 * A session between clients: its id and members.
 */
public class AnIMGetSessionInfoCallbackData {
	private boolean isError;
	private ArrownockException exception;
	private String sessionId;
	private Set<String> parties;

	public AnIMGetSessionInfoCallbackData(boolean isError, ArrownockException exception, String sessionId, Set<String> parties) {
		this.isError = isError;
		this.exception = exception;
		this.sessionId = sessionId;
		this.parties = parties;
	}

	public boolean isError() {
		return isError;
	}

	public ArrownockException getException() {
		return exception;
	}

	public String getSessionId() {
		return sessionId;
	}

	public Set<String> getParties() {
		return parties;
	}
}
