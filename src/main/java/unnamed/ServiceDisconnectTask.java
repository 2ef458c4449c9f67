/*
 * Runnable that disconnects the push service's current connection.
 */
package unnamed;

import com.dorrevex.push.PushService;

public final class ServiceDisconnectTask implements Runnable {
	public final void run() {
		PushService.getConnection().disconnect();
	}
}
