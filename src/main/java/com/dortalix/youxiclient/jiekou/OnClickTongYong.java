/*
 * Generic click callback that passes an integer type code and a message string.
 */
package com.dortalix.youxiclient.jiekou;

public interface OnClickTongYong {

	void onClickTongYong(int type, String msg);
}
