package com.dorrevex.live;

/**
 * Whether a party sends video.
 */
public enum VideoState {
	/**
	 * A remote party's video change reports one of these two values.
	 */
	ON, OFF
}
