package unnamed;

/**
 * A message that carries only its id (and, inbound, what follows it): no flags.
 */
public abstract class IdentifiedMessage extends ProtocolMessage {
	public IdentifiedMessage(byte type) {
		super(type);
	}

	@Override
	protected byte getFlags() {
		// The flag bits are always zero; a subclass that needs other flags must override this.
		return (byte) 0;
	}
}
