package com.dortalix.youxiclient.listpull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The discussion list of an opera's page (看戏详情).
 */
public class SingleLayoutListView_kxxq extends SingleLayoutListView {

	/**
	 * Behaves exactly as SingleLayoutListView; only the type differs.
	 */
	public SingleLayoutListView_kxxq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
