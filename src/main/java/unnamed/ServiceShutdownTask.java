/*
 * When run, disconnects the push service's connection and then releases it, in that order.
 */
package unnamed;

import com.dorrevex.push.PushService;

public final class ServiceShutdownTask implements Runnable {

	public ServiceShutdownTask() {
	}

	final public void run() {
		 PushService.getConnection().disconnect();
		 PushService.releaseConnection();
	}
}
