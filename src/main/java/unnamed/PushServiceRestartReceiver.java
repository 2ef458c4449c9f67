/*
 * Restarts the push service when its broadcast arrives, calling prepareRestart before restart on
 * the stored service.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrevex.push.PushService;

public final class PushServiceRestartReceiver extends BroadcastReceiver {
	private PushService service;

	public PushServiceRestartReceiver(PushService service) {
		this.service = service;
	}

	final public void onReceive(Context context, Intent intent) {
		PushService.prepareRestart(this.service);
		PushService.restart(this.service);
	}
}
