package com.dorrevex.im.callback;

/**
 * Whether the IM client is connected.
 */
public enum AnIMStatus {
	/**
	 * Only two states; every status update carries one of them.
	 */
	ONLINE, OFFLINE
}
