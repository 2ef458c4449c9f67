package com.example.youxiclient;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
