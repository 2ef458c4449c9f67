/*
 * Decodes a type-11 message whose body starts with a two-byte unsigned id. A body shorter than two
 * bytes raises EOFException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class DisconnectMessage extends IdentifiedMessage {
	public DisconnectMessage(byte[] msgBytes) throws IOException {
		super((byte) 11);
		ByteArrayInputStream bais = new ByteArrayInputStream(msgBytes);
		DataInputStream dis = new DataInputStream(bais);
		messageId = dis.readUnsignedShort();
		dis.close();
	}

	@Override
	protected final byte[] getVariableHeader() throws MessagingException {
		// Contributes no variable-header bytes, so the id read in the constructor is not written
		// back when encoding.
		return new byte[0];
	}

}
