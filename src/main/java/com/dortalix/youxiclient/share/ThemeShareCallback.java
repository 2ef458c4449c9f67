package com.dortalix.youxiclient.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** 主题分享的回调 */
public interface ThemeShareCallback {
	/** 调用打开分享界面 */
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareFields);
}
