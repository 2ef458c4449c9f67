package unnamed;

/**
 * The server's acknowledgement (type 4) of a QoS 1 publish: its id.
 */
public final class PublishAckMessage extends IdentifiedMessage {
	public PublishAckMessage(byte[] body) {
		super((byte) 4);
		messageId = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
	}

	@Override
	protected byte[] getVariableHeader() throws MessagingException {
		return getMessageIdBytes();
	}
}
