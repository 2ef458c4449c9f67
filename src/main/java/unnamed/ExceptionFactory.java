package unnamed;

import java.net.ProtocolException;

final class ExceptionFactory {
	private ExceptionFactory() {
	}

	/**
	 * A protocol error by reason code; 6 is a message type the client does not know.
	 */
	static MessagingException createException(int reason) {
		// Any other code gives its number, e.g. 3 gives "Protocol error 3".
		String message = reason == 6 ? "Unknown message type" : "Protocol error " + reason;
		return new MessagingException(new ProtocolException(message));
	}
}
