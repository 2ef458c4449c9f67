/*
 * Collects share fields into a map through the setters. show then picks the platform whose name
 * matches the one given to setPlatform and shares a copy of the fields there. doShare gives each
 * chosen platform the SSO flag and this object as its action listener before sharing, so the three
 * callbacks below report the result with a toast. Call the setters before show, because show
 * copies the map at that moment, and the callbacks toast on the context show stored.
 */
package com.dortalix.youxiclient.share;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 快捷分享：收集分享内容，通过选定的平台分享，并以吐司报告结果。
 * SharePagerView always shares silently to one chosen platform, so there is no edit page and no
 * platform list to show in a theme or as a dialog.
 */
public class OnekeyShare implements ThemeShareCallback, PlatformActionListener {
	/**
	 * Keys are the parameter names that Platform.ShareParams reads. Calling the same setter again
	 * replaces the earlier value.
	 */
	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private String platform;
	private boolean disableSSO;
	private Context context;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		shareParamsMap.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		shareParamsMap.put("longitude", longitude);
	}

	/** 不显示编辑页直接分享：this kit has no edit page, so it always shares directly. */
	public void setSilent(boolean silent) {
	}

	/** 编辑页的主题：no edit page here to draw in it. */
	public void setTheme(OnekeyShareTheme theme) {
	}

	/**
	 * show compares this by exact name. A name that matches no platform makes show share nothing,
	 * and no toast appears.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 以对话框显示编辑页：no edit page here. */
	public void setDialogMode() {
	}

	/**
	 * Once set, it stays set for this object, and doShare passes it to each platform's SSOSetting.
	 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** 分享到setPlatform选定的平台 */
	public void show(Context context) {
		this.context = context;
		HashMap<Platform, HashMap<String, Object>> shareFields = new HashMap<Platform, HashMap<String, Object>>();
		for (Platform p : ShareSDK.getPlatformList()) {
			if (p.getName().equals(platform)) {
				// A copy of the map, so setter calls made after show do not change the fields of
				// this share.
				shareFields.put(p, new HashMap<String, Object>(shareParamsMap));
			}
		}
		doShare(shareFields);
	}

	@Override
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareFields) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareFields.entrySet()) {
			Platform p = entry.getKey();
			p.SSOSetting(disableSSO);
			p.setPlatformActionListener(this);
			p.share(new Platform.ShareParams(entry.getValue()));
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
	}
}
