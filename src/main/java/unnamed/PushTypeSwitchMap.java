/*
 * Maps each AnPushType constant's ordinal to a case number for switching on the enum: iOS is 1,
 * Android 2 and WP8 3, and any other constant stays 0. Each entry is set in its own try, so a
 * constant missing at run time (NoSuchFieldError) leaves only that slot at 0.
 */
package unnamed;

import com.dorrevex.im.AnPushType;

public final class PushTypeSwitchMap {

	public static final int[] CASE_BY_ORDINAL = new int[AnPushType.values().length];

	static {
		try {
			CASE_BY_ORDINAL[AnPushType.AnPushTypeiOS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[AnPushType.AnPushTypeAndroid.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			CASE_BY_ORDINAL[AnPushType.AnPushTypeWP8.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
