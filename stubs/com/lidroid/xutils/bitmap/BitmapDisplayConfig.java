// Stand-in for xUtils 2's BitmapDisplayConfig: the drawable BitmapUtils shows when a load fails.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
	private Drawable loadFailedDrawable;

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable drawable) {
		loadFailedDrawable = drawable;
	}
}
