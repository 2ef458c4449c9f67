// Stand-in for xUtils 2's HttpException: wraps what made a request fail.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
