package com.dorrevex.push;

import com.dorrevex.exception.ArrownockException;

/**
 * Results of AnPush's jobs: registration (with the device's AnID), clearing a mute, setting the
 * silent period.
 */
public interface IAnPushCallback {
	/**
	 * isError tells whether to read anId or e for the registration result.
	 */
	void register(boolean isError, String anId, ArrownockException e);

	void clearMute(boolean isError, ArrownockException e);

	void setSilentPeriod(boolean isError, ArrownockException e);
}
