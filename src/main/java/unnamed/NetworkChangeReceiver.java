/*
 * Reacts to connectivity broadcasts for the push service. It logs the change and asks the service
 * to reconnect when the network is both available and connected. Otherwise it drops a live
 * connection and cancels any pending reconnect.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.dorrevex.push.PushService;

public final class NetworkChangeReceiver extends BroadcastReceiver {
	private PushService service;

	public NetworkChangeReceiver(PushService service) {
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
		// A missing extra counts as not connected, and the log then shows "notype" and "noreason".
		boolean isNetworkConnected = ((networkInfo != null) && (networkInfo.isConnected()));

		String type = networkInfo != null ? networkInfo.getTypeName() : "notype";
		String reason = networkInfo != null ? networkInfo.getReason() : "noreason";
		boolean isNetworkAvailable = PushService.isNetworkAvailable(this.service);

		Logger.getInstance().log(PushService.LOG_TAG,
				"Connectivity changed. Network availability:" + isNetworkAvailable
				+ "; Has connectivity:" + isNetworkConnected + "; type:" + type + "; reason:" + reason);
		if ((isNetworkAvailable) && (isNetworkConnected)) {
			PushService.reconnectIfNecessary(this.service);
		} else if (PushService.getConnection() != null) {
			if (PushService.getConnection().state.equals(ConnectionState.Connected)) {
				// The disconnect runs on a new thread instead of inside onReceive.
				Runnable t = new ReconnectTask();
				new Thread(t).start();
			}
			// Runs whenever a connection exists, whatever its state.
			this.service.cancelReconnect();
		}
	}
}
