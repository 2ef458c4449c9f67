/*
 * Type-3 message with a topic and content. The decoding constructor unpacks the level, duplicate
 * and retained bits from the flags, then splits the body into topic, optional id and payload.
 * getFlags and getVariableHeader rebuild the same layout for sending.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PublishMessage extends ValueMessage {
	public String topic;
	public MessageContent content;
	private byte[] payloadBytes = null;

	public PublishMessage(byte flags, byte[] body) throws MessagingException, IOException {
		super((byte) 3);
		content = new ContentMessage();
		// Bits 1-2 hold the level, bit 0 duplicate and bit 3 retained; flags 11 gives level 1,
		// duplicate and retained.
		byte qosByte = (byte) (flags >> 1);
		qosByte = (byte) (qosByte & 3);
		content.setQos(qosByte);
		if ((flags & 1) == 1) {
			content.setDuplicate(true);
		}

		if ((flags & 8) == 8) {
			content.setRetained(true);
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(body);
		CountingInputStream cis = new CountingInputStream(bais);
		DataInputStream dis = new DataInputStream(cis);
		topic = dis.readUTF();
		// An id is present only above level 0, matching getVariableHeader.
		if (content.qosLevel > 0) {
			messageId = dis.readUnsignedShort();
		}

		dis.close();

		// Whatever follows the topic and id is the payload. A 10-byte body with topic "a" (3
		// bytes) and an id (2 bytes) leaves 5.
		byte[] payload = new byte[body.length - cis.getCount()];
		dis.readFully(payload);
		content.setPayload(payload);
	}

	public PublishMessage(String topic, MessageContent content) {
		super((byte) 3);
		this.topic = topic;
		this.content = content;
	}

	@Override
	protected final byte getFlags() {
		// Inverse of the decoding: level 1 with duplicate and retained gives 2|1|8 = 11.
		byte flags = (byte) (content.qosLevel << 1);
		if (content.duplicate) {
			flags = (byte) (flags | 1);
		}

		if (content.retained) {
			flags = (byte) (flags | 8);
		}

		return flags;
	}

	@Override
	public final void setMessageId(int id) {
		super.setMessageId(id);
	}

	@Override
	public final boolean hasPayloadLength() {
		return true;
	}

	@Override
	public final int getPayloadLength() {
		int payloadLen = 0;
		try {
			payloadLen = getPayload().length;
		} catch (MessagingException e) {
		}

		return payloadLen;
	}

	@Override
	public final byte[] getPayload() throws MessagingException {
		// Taken from content on the first call and reused afterwards, so a later change to
		// content.payload is not seen here.
		if (payloadBytes == null) {
			payloadBytes = content.payload;
		}

		return payloadBytes;
	}

	@Override
	protected final byte[] getVariableHeader() throws MessagingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(topic);
			if (content.qosLevel > 0) {
				dos.writeShort(messageId);
			}

			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}

	}

}
