package com.dortalix.youxiclient.listpull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The discussion list of a news page; it only loads more, its scroll view refreshes.
 */
public class SingleLayout_s_ListView extends SingleLayoutListView {

	/**
	 * Behaves as SingleLayoutListView; without an OnRefreshListener no pull starts.
	 */
	public SingleLayout_s_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
