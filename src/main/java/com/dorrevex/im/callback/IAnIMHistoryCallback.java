package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.List;

/**
 * Messages of the history asked for, oldest first unless asked in reverse.
 */
public interface IAnIMHistoryCallback {
	/**
	 * The list keeps the order asked for; failures go to onError.
	 */
	void onSuccess(List<AnIMMessage> messages);

	void onError(ArrownockException e);
}
