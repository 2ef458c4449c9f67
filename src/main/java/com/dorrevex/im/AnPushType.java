package com.dorrevex.im;

/**
 * The push service a device uses.
 */
public enum AnPushType {
	/**
	 * IMManager binds with AnPushTypeAndroid only.
	 */
	AnPushTypeiOS, AnPushTypeAndroid, AnPushTypeWP8
}
