/*
 * Callback interface through which a Bitmap result is handed to its listener.
 */
package com.dortalix.youxiclient.jiekou;

import android.graphics.Bitmap;

public interface ImageStateInterface {
	       void onImageSuccess(Bitmap bm);   //返回图片bitmap
}
