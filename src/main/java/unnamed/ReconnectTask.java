/*
 * Disconnects the push service's current connection when run; the network receiver runs it on a
 * thread of its own.
 */
package unnamed;

import com.dorrevex.push.PushService;

final class ReconnectTask implements Runnable {
	ReconnectTask() {
	}

	public final void run() {
		PushService.getConnection().disconnect();
	}
}
