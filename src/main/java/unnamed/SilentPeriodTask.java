/*
 * Sends a silent-period setting to the server through PushManager.setSilentPeriod and, only if
 * that does not throw, reports success and then stores the start time and duration locally before
 * calling sync.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.push.IAnPushCallback;
import com.dorrevex.push.PushService;

final class SilentPeriodTask implements Runnable {
    private IAnPushCallback callback;
    private int durationMinutes;
    private boolean enable;
    private PushManager manager;
    private String alias;
    private String userId;
    private int startHour;
    private int startMinute;

    SilentPeriodTask(PushManager manager, String alias, String userId, int hour, int minute, int duration, boolean enable, IAnPushCallback callback) {
        this.manager = manager;
        this.alias = alias;
        this.userId = userId;
        this.startHour = hour;
        this.startMinute = minute;
        this.durationMinutes = duration;
        this.enable = enable;
        this.callback = callback;
    }

    public final void run() {
        try {
            PushManager.setSilentPeriod(this.manager, this.alias, this.userId, this.startHour, this.startMinute, this.durationMinutes, this.enable);
            if (this.callback != null) {
                // The callback runs before the local preferences are written, so they may not be
                // saved yet when it returns.
                this.callback.setSilentPeriod(false, null);
            }
            SharedPreferences.Editor editor = this.manager.context.getSharedPreferences(PushService.LOG_TAG, Context.MODE_PRIVATE).edit();
            editor.putInt("pushScheduledHour", this.startHour);
            // The stored keys must match whatever reads them back, including the
            // "pushScheduledMinue" spelling.
            editor.putInt("pushScheduledMinue", this.startMinute);
            // Stored in milliseconds: 90 minutes gives 90 × 60 × 1000 = 5,400,000.
            editor.putLong("pushScheduledDuration", (long) ((this.durationMinutes * 60) * 1000));
            editor.commit();
            // Called after commit, so sync runs with the new values already written.
            this.manager.sync();
        } catch (ArrownockException e) {
            if (this.callback != null) {
                this.callback.setSilentPeriod(true, e);
            }
        }
    }
}
