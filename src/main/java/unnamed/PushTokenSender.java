/*
 * Subscribes the current push connection to the topic "AN/" followed by the token; for example,
 * token "abc" gives "AN/abc".
 */
package unnamed;

import com.dorrevex.push.PushService;

public final class PushTokenSender implements Runnable {
	private String token;

	public PushTokenSender(String token) {
		this.token = token;
	}

	final public void run() {
		String topic = "AN/" + this.token;
		PushService.getConnection().subscribe(topic);
	}
}
