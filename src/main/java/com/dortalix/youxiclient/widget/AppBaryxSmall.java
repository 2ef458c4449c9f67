/*
 * Inflates appbaryx_small instead of the default header, and that layout needs every view id
 * AppBaryx looks up.
 */
package com.dortalix.youxiclient.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.youxiclient.R;

/**
 * AppBaryx with a compact header.
 */
public class AppBaryxSmall extends AppBaryx {

	public AppBaryxSmall(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.appbaryx_small);
	}
}
