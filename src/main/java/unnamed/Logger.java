/*
 * A single shared instance forwards each message to the Android log under the caller's tag: log at
 * info level, w at warning level, d at debug level.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public final class Logger {
	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	public void w(String tag, String message) {
		Log.w(tag, message);
	}

	public void d(String tag, String message) {
		Log.d(tag, message);
	}
}
