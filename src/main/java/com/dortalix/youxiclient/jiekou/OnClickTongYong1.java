package com.dortalix.youxiclient.jiekou;

/**
 * Click callback like OnClickTongYong that also carries a title and an organizer name.
 */
public interface OnClickTongYong1 {

	void onClickTongYong(int type, String msg, String title, String organizerName);
}
