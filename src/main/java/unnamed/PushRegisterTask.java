/*
 * Registers the device for push on a worker thread through one of three providers chosen by
 * providerType: GCM, a device-token provider, or MiPush. Each branch first obtains a provider
 * token. It then picks the ANID to send, preferring presetAnId, then the stored "ANID", then
 * resolveAnId. It passes everything to manager.sendRegistration, saves the returned ID as "ANID"
 * and reports register(false, id, null). Exceptions thrown by the manager are caught at the end
 * and reported as register(true, null, e); an unknown provider type returns without calling back.
 */
package unnamed;

import android.util.Log;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.push.AnPush;
import com.dorrevex.push.IAnPushCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;

final class PushRegisterTask implements Runnable {
    private PushManager manager;
    private String providerType;
    private IAnPushCallback callback;
    private String presetAnId;
    private String userId;
    private String alias;
    private boolean forceRefresh;

    PushRegisterTask(PushManager manager, String type, IAnPushCallback callback, String presetAnId, String userId, String alias, boolean forceRefresh) {
        this.manager = manager;
        this.providerType = type;
        this.callback = callback;
        this.presetAnId = presetAnId;
        this.userId = userId;
        this.alias = alias;
        this.forceRefresh = forceRefresh;
    }

    public final void run() {
        try {
			if (providerType.equals("android-gcm")) {
				if (PushManager.hasPlayServices(this.manager)) {
                    String registrationId = this.manager.getRegistrationId(this.manager.context);
                    GoogleCloudMessaging googleCloudMessaging;
					// An empty stored ID means no earlier registration exists, so the code
					// unregisters and registers again with the configured sender ID. An
					// IOException is reported with code 2003.
					if (registrationId.isEmpty()) {
						googleCloudMessaging = GoogleCloudMessaging.getInstance(this.manager.context);
						try {
							googleCloudMessaging.unregister();
                            registrationId = googleCloudMessaging.register(new String[]{AnPush.getInstance(this.manager.context).getSenderId()});
							Log.d("GCM", "Got registration id: " + registrationId);
							PushManager.saveRegistrationId(this.manager, this.manager.context, registrationId);
						} catch (IOException e) {
							if (this.callback != null) {
								this.callback.register(true, null, new ArrownockException(e.getMessage(), 2003));
							}
							return;
						}
					} else if (!this.manager.getString("GCM_SENDER_ID").equals(AnPush.getInstance(this.manager.context).getSenderId())) {
						try {
							googleCloudMessaging = GoogleCloudMessaging.getInstance(this.manager.context);
							googleCloudMessaging.unregister();
                            registrationId = googleCloudMessaging.register(new String[]{AnPush.getInstance(this.manager.context).getSenderId()});
							Log.d("GCM", "Sender ID mismatched. Got new registration id: " + registrationId);
							PushManager.saveRegistrationId(this.manager, this.manager.context, registrationId);
						} catch (IOException e) {
							if (this.callback != null) {
								this.callback.register(true, null, new ArrownockException(e.getMessage(), 2003));
							}
							return;
						}
					}
                    // The preset ID always wins. resolveAnId is consulted only when there is no
                    // preset and nothing stored, and a null result leaves anId null.
                    String anId = this.manager.getPreference("ANID", null);
					if (this.presetAnId != null) {
                        anId = this.presetAnId;
					} else {
						if (anId == null) {
                            String localAnId = this.manager.resolveAnId(this.manager.context, this.userId);
							if (localAnId != null) {
                                anId = localAnId;
							}
						}
					}
                    String resolvedId = this.manager.sendRegistration(this.userId, registrationId, this.alias, this.forceRefresh, this.providerType, anId);
					this.manager.savePreference("ANID", resolvedId);
					if (this.callback != null) {
						this.callback.register(false, resolvedId, null);
						return;
					}
					return;
                }
                if (this.callback != null) {
                    // Play Services missing is reported with code 2008, and registration stops
                    // there.
                    this.callback.register(true, null, new ArrownockException("No valid Google Play Services APK found.", 2008));
                }
                return;
            } else if (this.providerType.equals("android-arrownock")) {
                String deviceToken = this.manager.fetchDeviceToken(this.userId, this.presetAnId);
				// A null or blank token ends the task with only a log entry; the callback is not
				// invoked.
				if (deviceToken == null || "".equals(deviceToken.trim())) {
					Logger.getInstance().w(PushManager.TAG, "Device token is null.");
					return;
				}
                String anId = this.manager.getPreference("ANID", null);
				if (this.presetAnId != null) {
                    anId = this.presetAnId;
				} else {
					if (anId == null) {
                        String localAnId = this.manager.resolveAnId(this.manager.context, this.userId);
						if (localAnId != null) {
                            anId = localAnId;
						}
					}
				}
                String resolvedId = this.manager.sendRegistration(this.userId, deviceToken, this.alias, this.forceRefresh, this.providerType, anId);
				// This value is a signal from sendRegistration, not an ID. The stored token is
				// cleared and registration restarts through manager.register with the chosen anId,
				// which takes over reporting to the callback.
				if ("RELOAD_DEVICE_TOKEN".equals(resolvedId)) {
					Logger.getInstance().d(PushManager.TAG, "Device token is deprecated, apply for a new one.");
					this.manager.clearPreference("deviceToken");
					this.manager.register(this.userId, this.alias, this.callback, this.forceRefresh, this.providerType, anId);
					return;
				}
				this.manager.savePreference("ANID", resolvedId);
				if (this.callback != null) {
					this.callback.register(false, resolvedId, null);
					return;
				}
				return;
            } else if (this.providerType.equals("android-mipush")) {
                String registrationId = this.manager.getRegId();
				// When there is no regId, the code starts MiPush registration and then waits on
				// the AnPush singleton's monitor. It checks getRegId again after each wake-up and
				// swallows interrupts, so it only moves on once a non-empty ID appears. The rest
				// of the registration runs while that monitor is held.
				synchronized (AnPush.getInstance(this.manager.context)) {
					if ("".equals(registrationId)) {
						MiPushClient.registerPush(this.manager.context, this.manager.getString("com.dorrevex.push.MIPUSH_APPID"), this.manager.getString("com.dorrevex.push.MIPUSH_APPKEY"));
						while (registrationId.equals("")) {
							try {
								AnPush.getInstance(this.manager.context).wait();
							} catch (InterruptedException e) {}
							registrationId = this.manager.getRegId();
						}
					}
                    String anId = this.manager.getPreference("ANID", null);
					if (this.presetAnId != null) {
						anId = this.presetAnId;
					} else {
						if (anId == null) {
                            String localAnId = this.manager.resolveAnId(this.manager.context, this.userId);
							if (localAnId != null) {
                                anId = localAnId;
							}
						}
					}
                    String resolvedId = this.manager.sendRegistration(this.userId, registrationId, this.alias, this.forceRefresh, this.providerType, anId);
					this.manager.savePreference("ANID", resolvedId);
					if (this.callback != null) {
						this.callback.register(false, resolvedId, null);
						return;
					}
					return;
                }
            } else {
                return;
            }
        } catch (ArrownockException e) {
            if (this.callback != null) {
                this.callback.register(true, null, e);
            }
        }
    }
}
