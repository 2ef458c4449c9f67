// Stand-in for Xiaomi push: the registration is accepted and no registration id is delivered
// (the real service hands it to the app's push receiver, which the app lacks); a test that
// needs one gives it to the push manager itself.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	public static void registerPush(Context context, String appId, String appKey) {
	}
}
