package com.dorrevex.exception;

/**
 * Error of the messaging SDK: a message and the SDK's error code (for example -200000 for an
 * invalid app key, 3104 for a send while offline).
 */
public class ArrownockException extends Exception {
	private int errorCode;

	/**
	 * UserManager passes errorCode on to ApiClient.reportError.
	 */
	public ArrownockException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
