package unnamed;

/**
 * The server's answer to a ping (type 13), without body.
 */
public final class PingResponseMessage extends IdentifiedMessage {
	public PingResponseMessage() {
		super((byte) 13);
	}

	@Override
	protected byte[] getVariableHeader() {
		return new byte[0];
	}
}
