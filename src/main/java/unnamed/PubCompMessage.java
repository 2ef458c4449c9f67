package unnamed;

/**
 * The last step (type 7) of a QoS 2 exchange: read from the server, or sent after its release.
 */
public final class PubCompMessage extends IdentifiedMessage {
	public PubCompMessage(byte[] body) {
		super((byte) 7);
		messageId = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
	}

	public PubCompMessage(PubRelMessage release) {
		super((byte) 7);
		messageId = release.getMessageId();
	}

	@Override
	protected byte[] getVariableHeader() throws MessagingException {
		return getMessageIdBytes();
	}
}
