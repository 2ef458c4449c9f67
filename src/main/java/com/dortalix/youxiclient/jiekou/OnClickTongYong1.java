package com.dortalix.youxiclient.jiekou;

/**
 * Click callback like OnClickTongYong that also carries a discussion's poster and content.
 */
public interface OnClickTongYong1 {

	void onClickTongYong(int type, String msg, String publishUserName, String content);
}
