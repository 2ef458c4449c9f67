/*
 * Receives the result of a topic info request: onSuccess gets its data and onError gets the
 * failure.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * A topic's details.
 */
public interface IAnIMGetTopicInfoCallback {
	void onSuccess(AnIMGetTopicInfoCallbackData data);

	void onError(ArrownockException e);
}
