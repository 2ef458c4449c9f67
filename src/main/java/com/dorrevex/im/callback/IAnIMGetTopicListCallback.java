/*
 * Receives the result of the topic list request: onSuccess gets the list data and onError gets the
 * exception.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * The client's topics.
 */
public interface IAnIMGetTopicListCallback {
	void onSuccess(AnIMGetTopicListCallbackData data);

	void onError(ArrownockException e);
}
