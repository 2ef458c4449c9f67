package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * The client id asked for.
 */
public interface IAnIMGetClientIdCallback {
	/**
	 * Gets the id on success; failures arrive through onError instead.
	 */
	void onSuccess(String clientId);

	void onError(ArrownockException e);
}
