/*
 * Writes each entry as an Android warning; the throwable may be null.
 */
package app.messaging;

import android.util.Log;

public class UpdateLog {
	public static void log(String tag, String message, Throwable throwable) {
		Log.w(tag, message, throwable);
	}
}
