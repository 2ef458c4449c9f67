package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.List;

import org.json.JSONObject;

/**
 * The topics the client is a member of, each as the service gives it (id, name, parties).
 */
public class AnIMGetTopicListCallbackData {
	private boolean isError;
	private ArrownockException exception;
	/**
	 * IMManager keeps this only when isError is false. Each entry is the service's JSON as given.
	 */
	private List<JSONObject> topicList;

	public AnIMGetTopicListCallbackData(boolean isError, ArrownockException exception, List<JSONObject> topicList) {
		this.isError = isError;
		this.exception = exception;
		this.topicList = topicList;
	}

	public boolean isError() {
		return isError;
	}

	public ArrownockException getException() {
		return exception;
	}

	public List<JSONObject> getTopicList() {
		return topicList;
	}
}
