package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of binding or unbinding a push service.
 */
public interface IAnIMPushBindingCallback {
	/**
	 * No value on success; the change having taken effect is the result.
	 */
	void onSuccess();

	void onError(ArrownockException e);
}
