/*
 * Type-8 message with flags 2 that asks for topics at given levels; topics and qosLevels are
 * parallel arrays.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SubscribeMessage extends ProtocolMessage {
	private String[] topics;
	private int[] qosLevels;

	public SubscribeMessage(String[] topics, int[] qosLevels) {
		super((byte) 8);
		this.topics = topics;
		this.qosLevels = qosLevels;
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

			// Each entry is a length-prefixed UTF string followed by one level byte, so topic "ab"
			// at level 1 takes 2 + 2 + 1 = 5 bytes. If qosLevels is shorter than topics, the
			// indexing throws.
			for (int i = 0; i < topics.length; ++i) {
				dos.writeUTF(topics[i]);
				dos.writeByte(qosLevels[i]);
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
			// Writes a two-byte id, keeping only the low 16 bits.
			dos.writeShort(messageId);
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}

	}

}
