/*
 * Type-6 message with flags 2 whose variable header is the two-byte id. It is built from a
 * received JsonMessage's id or decoded from bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PubRelMessage extends ValueMessage {
	public PubRelMessage(JsonMessage msg) {
		super((byte) 6);
		setMessageId(msg.getMessageId());
	}

	public PubRelMessage(byte[] msgBytes) throws IOException {
		super((byte) 6);
		ByteArrayInputStream bais = new ByteArrayInputStream(msgBytes);
		DataInputStream dis = new DataInputStream(bais);
		// Only the first two bytes are read, and any extra body bytes are ignored.
		messageId = dis.readUnsignedShort();
		dis.close();
	}

	@Override
	protected final byte getFlags() {
		return (byte) 2;
	}

	@Override
	protected final byte[] getVariableHeader() throws MessagingException {
		return getMessageIdBytes();
	}

}
