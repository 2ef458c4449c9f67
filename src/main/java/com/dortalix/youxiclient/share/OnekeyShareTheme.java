package com.dortalix.youxiclient.share;

/**
 * 分享弹出窗支持的主题
 */
public enum OnekeyShareTheme {
	/** 经典主题 */
	CLASSIC,
	/** 天蓝主题 */
	SKYBLUE;
}
