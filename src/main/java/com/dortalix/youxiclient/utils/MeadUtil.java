package com.dortalix.youxiclient.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片Uri转文件路径
 */
public class MeadUtil {

	/** The file path of a file:// Uri, or the media data column of a content:// one; else null. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Asks the provider only for the media data column; a provider without that path may
			// return no row or a null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					// The cursor is closed in finally, also after the early return.
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * A picker that ignores the output file it was asked for returns the picked image's URI in
	 * data instead: that picture is written to the file of output, where callers read it.
	 */
	public static void copyPicked(Context context, Intent data, Uri output) throws IOException {
		// Without a returned URI the picker wrote to output itself, and nothing is copied.
		if (data != null && data.getData() != null) {
			Bitmap picked = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
			FileOutputStream out = new FileOutputStream(output.getPath());
			// PNG ignores the quality of 100, so the copy is stored lossless whatever the source
			// format was.
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
