// Stand-in for xUtils 2's BitmapUtils in the app's customised form (getBitmapUtils, a public
// defaultDisplayConfig): downloads an image with HttpURLConnection on a background thread, keeps
// it in a file under the cache path, decodes it with BitmapFactory and shows it on the main
// thread, as the image of an ImageView or the background of any other view. A local file path is
// read as it is, as xUtils does. A null or empty URL
// or a failed load shows the load-failed drawable set when display was called. No memory cache,
// no resizing, no loading drawable.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final Map<String, BitmapUtils> INSTANCES = new HashMap<String, BitmapUtils>();

	public BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	private final File cacheDir;
	/** The latest request per view (main thread only), so a slower earlier load can't overwrite it. */
	private final Map<View, Object> latest = new WeakHashMap<View, Object>();

	/**
	 * The context is ignored here, unlike xUtils, so only the path decides where files are cached.
	 */
	public BitmapUtils(Context context, String diskCachePath) {
		cacheDir = new File(diskCachePath);
	}

	/** One shared instance per cache path. */
	public static synchronized BitmapUtils getBitmapUtils(Context context, String diskCachePath) {
		BitmapUtils utils = INSTANCES.get(diskCachePath);
		if (utils == null) {
			utils = new BitmapUtils(context, diskCachePath);
			INSTANCES.put(diskCachePath, utils);
		}
		return utils;
	}

	public <T extends View> void display(final T container, final String uri) {
		final Drawable failed = defaultDisplayConfig.getLoadFailedDrawable();
		final Object request = new Object();
		latest.put(container, request);
		if (uri == null || uri.trim().length() == 0) {
			show(container, null, failed);
			return;
		}
		HttpUtils.EXECUTOR.execute(() -> {
			final Bitmap bitmap = load(uri.trim());
			new Handler(Looper.getMainLooper()).post(() -> {
				if (latest.get(container) == request) {
					show(container, bitmap, failed);
				}
			});
		});
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap, Drawable failed) {
		Drawable drawable = bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : failed;
		if (drawable == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/** The cached file's bitmap, downloading it first when missing; null when that fails. */
	private Bitmap load(String uri) {
		try {
			if (uri.startsWith("/")) {
				byte[] bytes = Files.readAllBytes(new File(uri).toPath());
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			File file = new File(cacheDir, new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16));
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				try {
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() >= 300) {
						return null;
					}
					byte[] bytes = HttpUtils.readAll(conn.getInputStream());
					cacheDir.mkdirs();
					File part = new File(cacheDir, file.getName() + ".part");
					OutputStream out = new FileOutputStream(part);
					out.write(bytes);
					out.close();
					part.renameTo(file);
				} finally {
					conn.disconnect();
				}
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
