package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of changing a topic's members: the topic on success.
 */
public interface IAnIMTopicCallback {
	/**
	 * Receives the topic whose members changed; failures go to onError.
	 */
	void onSuccess(String topic);

	void onError(ArrownockException e);
}
