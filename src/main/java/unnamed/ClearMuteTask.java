package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.push.IAnPushCallback;

final class ClearMuteTask implements Runnable {
    private PushManager manager;
    private String alias;
    private String userId;
    private IAnPushCallback callback;

    ClearMuteTask(PushManager manager, String alias, String userId, IAnPushCallback callback) {
        this.manager = manager;
        this.alias = alias;
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * The false flag passed to setMute is what distinguishes clearing the mute from setting
     * it. Success and failure are both reported through clearMute.
     */
    public final void run() {
        try {
            PushManager.setMute(this.manager, this.alias, this.userId, false);
            if (this.callback != null) {
                this.callback.clearMute(false, null);
            }
        } catch (ArrownockException e) {
            if (this.callback != null) {
                this.callback.clearMute(true, e);
            }
        }
    }
}
