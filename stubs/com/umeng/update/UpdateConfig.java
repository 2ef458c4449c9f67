// Stand-in for Umeng's update settings; there is no log to make verbose.
package com.umeng.update;

public class UpdateConfig {
	public static void setDebug(boolean debug) {
	}
}
