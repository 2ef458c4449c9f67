package com.dorrevex.live;

/**
 * Whether a party sends audio.
 */
public enum AudioState {
	/**
	 * A remote party's audio change reports one of these two values.
	 */
	ON, OFF
}
