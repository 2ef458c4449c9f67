/*
 * Base class for wire messages: it decodes one message from a stream and encodes a message into
 * bytes. createMessage reads a first byte with the type in the high four bits and the flags in the
 * low four, then a variable-length remaining length. It reads that many body bytes and picks a
 * subclass by type. Subclasses supply the flags, variable header and payload, which encode
 * combines with the type and caches.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ProtocolMessage {

	/**
	 * Filled by the first encode call. Later changes to messageId or the payload do not appear in
	 * it.
	 */
	private byte[] encodedBytes;
	private byte messageType;
	protected int messageId;

	public ProtocolMessage(byte type) {
		this.encodedBytes = null;
		this.messageType = type;
		messageId = 0;
	}

	public static ProtocolMessage createMessage(InputStream in) throws MessagingException {
		ProtocolMessage message = null;

		try {
			CountingInputStream cin = new CountingInputStream(in);
			DataInputStream din = new DataInputStream(cin);
			int packet = din.readUnsignedByte();
			byte messageType = (byte) (packet >> 4);
			byte messageFlags = (byte) (packet & 15);
			LengthHolder remainingLength = ProtocolMessage.readLength(din);
			long totalLength = remainingLength.value;
			long headerLength = cin.getCount();
			// Adding and subtracting headerLength cancels out, so the body length equals the
			// remaining length.
			long length = totalLength + headerLength - headerLength;
			byte[] body = new byte[0];
			// With a zero length the body stays empty. Constructors that read an id from it then
			// throw EOFException, which is wrapped below.
			if (length > 0L) {
				body = new byte[(int) length];
				din.readFully(body, 0, body.length);
			}

			// Only types 2, 3, 4, 5, 6, 7, 9, 11 and 13 are decoded. Any other type, including the
			// 0 and 8 used by EmptyListMessage and SubscribeMessage, raises the factory exception.
			if (messageType == 3) {
				message = new PublishMessage(messageFlags, body);
			} else if (messageType == 4) {
				message = new PublishAckMessage(body);
			} else if (messageType == 7) {
				message = new PubCompMessage(body);
			} else if (messageType == 2) {
				message = new ConnectMessage(body);
			} else if (messageType == 13) {
				message = new PingResponseMessage();
			} else if (messageType == 9) {
				message = new SubAckMessage(body);
			} else if (messageType == 11) {
				message = new DisconnectMessage(body);
			} else if (messageType == 6) {
				message = new PubRelMessage(body);
			} else if (messageType == 5) {
				message = new JsonMessage(body);
			} else {
				throw ExceptionFactory.createException(6);
			}
		} catch (IOException e) {
			throw new MessagingException(e);
		}

		return message;
	}

	// Remaining length: 7 bits per byte, high bit set while more bytes follow
	protected static LengthHolder readLength(DataInputStream din) throws IOException {
		long length = 0L;
		int multiplier = 1;
		int numBytes = 0;

		byte digit;
		do {
			// A fifth length byte raises IOException.
			if (numBytes >= 4) {
				throw new IOException("Malformed remaining length");
			}
			digit = din.readByte();
			// Example: bytes 193 then 2 give 65*1 + 2*128 = 321.
			length += (digit & 127) * multiplier;
			multiplier <<= 7;
			++numBytes;
		} while ((digit & 128) != 0);

		return new LengthHolder(length);
	}

	protected static byte[] encodeLength(long length) {
		int numBytes = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		do {
			// Inverse of readLength: 321 yields 193 (65 with the continuation bit set) and then 2.
			// Output stops after four bytes even if length still has bits left.
			byte digit = (byte) (length % 128L);
			length /= 128L;
			if (length > 0L) {
				digit = (byte) (digit | 128);
			}

			baos.write(digit);
			++numBytes;
		} while (length > 0L && numBytes < 4);

		return baos.toByteArray();
	}

	protected abstract byte getFlags();

	public void setMessageId(int id) {
		this.messageId = id;
	}

	public boolean hasPayloadLength() {
		return true;
	}

	public byte[] getPayload() throws MessagingException {
		return new byte[0];
	}

	protected abstract byte[] getVariableHeader() throws MessagingException;

	public final int getMessageId() {
		return messageId;
	}

	// Encodes the fixed header and variable header; the payload is counted in the length but not written here
	public final byte[] encode() throws MessagingException {
		// Only the first call builds the bytes, and the same array is returned every time, so
		// changing it changes later results.
		if (this.encodedBytes == null) {
			try {
				byte firstByte = 0;
				// & binds tighter than | and ^, so the type lands in the high nibble and the flags
				// in the low one. Type 8 with flags 2 gives the byte -126, which reads back
				// unsigned as 130.
				firstByte = (byte) (firstByte | messageType & 15);
				firstByte = (byte) (firstByte << 4);
				firstByte = (byte) (firstByte ^ getFlags() & 15);
				byte[] varHeader = getVariableHeader();
				byte[] payload = getPayload();
				int messageLength = 0;
				messageLength += varHeader.length;
				messageLength += payload.length;

				byte[] lengthBytes = ProtocolMessage.encodeLength(messageLength);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeByte(firstByte);
				dos.write(lengthBytes);
				dos.write(varHeader);
				dos.flush();
				this.encodedBytes = baos.toByteArray();
			} catch (IOException e) {
				throw new MessagingException(e);
			}
		}

		return this.encodedBytes;
	}

	/**
	 * Two-byte big-endian id used as the variable header by several subclasses; only the low 16
	 * bits of messageId are kept.
	 */
	protected final byte[] getMessageIdBytes() throws MessagingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeShort(messageId);
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}
	}
}
