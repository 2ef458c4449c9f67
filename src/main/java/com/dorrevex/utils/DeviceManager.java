/*
 * Writes a caller-supplied host into the static field shared through ArrownockConfig.
 */
package com.dorrevex.utils;

import unnamed.ArrownockConfig;

public class DeviceManager {

	public static void setHost(String host){
		// Stored as given, with no check for null or blank values.
		ArrownockConfig.host = host;
	}
}
