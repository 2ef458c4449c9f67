/*
 * Holds a push service reference in a final, package-visible field.
 */
package unnamed;

import com.dorrevex.push.PushService;

public final class ServiceHolder {
	final PushService service;

	public ServiceHolder(PushService service) {
		this.service = service;
	}
}
