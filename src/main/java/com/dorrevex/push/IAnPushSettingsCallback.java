package com.dorrevex.push;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of changing the push settings.
 */
public interface IAnPushSettingsCallback {
	/**
	 * No value on success; the settings change itself is the result.
	 */
	void onSuccess();

	void onError(ArrownockException e);
}
