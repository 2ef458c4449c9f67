/*
 * Holds one custom share entry: a label, enabled and disabled icons, and a click listener.
 */
package com.dortalix.youxiclient.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享操作项
 */
public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;

	public View.OnClickListener listener;
}
