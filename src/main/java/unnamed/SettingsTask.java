/*
 * Runs setMute with false for the given alias and user on a worker thread and reports onSuccess,
 * or onError with the exception thrown.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.push.IAnPushSettingsCallback;

final class SettingsTask implements Runnable {
    private PushManager manager;
    private String alias;
    private String userId;
    private IAnPushSettingsCallback callback;

    SettingsTask(PushManager manager, String alias, String userId, IAnPushSettingsCallback callback) {
        this.manager = manager;
        this.alias = alias;
        this.userId = userId;
        this.callback = callback;
    }

    public final void run() {
        try {
            // Same call as ClearMuteTask; only the callback interface differs.
            PushManager.setMute(this.manager, this.alias, this.userId, false);
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        } catch (ArrownockException e) {
            if (this.callback != null) {
                this.callback.onError(e);
            }
        }
    }
}
