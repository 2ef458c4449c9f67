package unnamed;

/**
 * The server's answer to a connect (type 2): a return code, 0 when the connection is accepted.
 */
public final class ConnectMessage extends IdentifiedMessage {
	final int returnCode;

	public ConnectMessage(byte[] body) {
		super((byte) 2);
		// The code is byte 1, read unsigned (0..255). A shorter body gives -1.
		returnCode = body.length > 1 ? body[1] & 0xff : -1;
	}

	@Override
	protected byte[] getVariableHeader() {
		// Written back as a byte, so -1 goes out as 0xff.
		return new byte[] { 0, (byte) returnCode };
	}
}
