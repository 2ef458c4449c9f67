// Stand-in for the Baidu map SDK's system-info holder: s() gives the package name for
// statistics, which the stand-in doesn't know, so it is empty.
package com.baidu.platform.comapi.d;

public class c {
	public static String s() {
		return "";
	}
}
