package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Whether the asked clients are online.
 */
public interface IAnIMGetClientsStatusCallback {
	/**
	 * Success delivers the status data; any failure goes to onError.
	 */
	void onSuccess(AnIMGetClientsStatusCallbackData data);

	void onError(ArrownockException e);
}
