// Stand-in for the Baidu map SDK's statistics recorder: takes the events and sends them nowhere.
package com.baidu.platform.comapi.c;

public class a {
	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	public void a(String key, String value) {
	}

	public void a(String event) {
	}
}
