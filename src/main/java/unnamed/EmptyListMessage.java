/*
 * Builds a type-0 message with flags 2. Its variable header is the two-byte message id, and its
 * payload is written from a list of strings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EmptyListMessage extends ProtocolMessage {
	protected EmptyListMessage() {
		super((byte) 0);
	}

	@Override
	protected final byte getFlags() {
		return (byte) 2;
	}

	@Override
	public final byte[] getPayload() throws MessagingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// The list is always empty, so the loop writes nothing and the payload is zero bytes.
			// encode therefore counts only the two id bytes in the length.
			String[] list = new String[0];
			for (int i = 0; i < list.length; ++i) {
				dos.writeUTF(list[i]);
			}

			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}

	}

	@Override
	protected final byte[] getVariableHeader() throws MessagingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// writeShort keeps only the low 16 bits of messageId.
			dos.writeShort(messageId);
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}
	}

}
