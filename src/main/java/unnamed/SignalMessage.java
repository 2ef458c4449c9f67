package unnamed;

/**
 * A client message without header or body: a ping (type 12) or a disconnect (type 14).
 */
final class SignalMessage extends IdentifiedMessage {
	static final byte PING = 12;
	static final byte DISCONNECT = 14;

	SignalMessage(byte type) {
		super(type);
	}

	@Override
	protected byte[] getVariableHeader() {
		// Neither type has a variable header: an empty array, never null.
		return new byte[0];
	}
}
