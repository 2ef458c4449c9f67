package unnamed;

/**
 * A server address: host, and port when it is not the scheme's default (null then).
 */
final class HostPort {
	final String host;
	/**
	 * An Integer, so null can mean the default port; hostAddress then leaves out ":port".
	 */
	final Integer port;

	HostPort(String host, Integer port) {
		this.host = host;
		this.port = port;
	}
}
