/*
 * Callback that takes a ShareSDK Platform and the ShareParams meant for it.
 */
package com.dortalix.youxiclient.share;

import cn.sharesdk.framework.Platform;

/** 分享内容编辑页的回调接口 */
public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
