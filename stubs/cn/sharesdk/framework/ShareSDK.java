// Stand-in for ShareSDK's entry point: lists the four platforms the app shares to and signs in
// with. No service is contacted, so the timeouts change nothing.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int millis) {
	}

	public static void setReadTimeout(int millis) {
	}

	public static Platform[] getPlatformList() {
		return new Platform[] { new SinaWeibo(), new QQ(), new Wechat(), new WechatMoments() };
	}
}
