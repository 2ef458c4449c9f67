package unnamed;

/**
 * A message whose payload length is known before it is written.
 */
public abstract class ValueMessage extends ProtocolMessage {
	public ValueMessage(byte type) {
		super(type);
	}

	public int getPayloadLength() {
		try {
			return getPayload().length;
		} catch (MessagingException e) {
			// A payload that can't be built counts as length 0 instead of throwing.
			return 0;
		}
	}
}
