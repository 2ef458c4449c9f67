/*
 * Decodes a type-9 reply: a two-byte id followed by one value per remaining byte, each stored in
 * values as 0..255.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SubAckMessage extends IdentifiedMessage {
	private int[] values;

	public SubAckMessage(byte[] msgBytes) throws IOException {
		super((byte) 9);
		ByteArrayInputStream bais = new ByteArrayInputStream(msgBytes);
		DataInputStream dis = new DataInputStream(bais);
		messageId = dis.readUnsignedShort();
		int i = 0;
		// Sized to the bytes after the id, so the loop fills it exactly; for example, a 5-byte
		// body gives 3 values.
		values = new int[msgBytes.length - 2];

		int in;
		for (in = dis.read(); in != -1; in = dis.read()) {
			values[i] = in;
			++i;
		}

		dis.close();
	}

	@Override
	protected final byte[] getVariableHeader() throws MessagingException {
		return new byte[0];
	}

}
