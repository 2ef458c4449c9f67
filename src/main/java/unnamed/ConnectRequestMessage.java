package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's connect (type 1): protocol name and version, a clean session, the keep-alive in
 * seconds; the payload is the client id and, when given, the user name.
 */
final class ConnectRequestMessage extends IdentifiedMessage {
	private final String clientId;
	private final String userName;
	private final int keepAlive;

	ConnectRequestMessage(String clientId, String userName, int keepAlive) {
		super((byte) 1);
		this.clientId = clientId;
		this.userName = userName;
		this.keepAlive = keepAlive;
	}

	@Override
	protected byte[] getVariableHeader() throws MessagingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// writeUTF puts a 2-byte length first: 0x00 0x06, then the 6 bytes of the name.
			dos.writeUTF("MQIsdp");
			dos.writeByte(3);
			// 0x02 asks for a clean session and 0x80 says a user name follows. This must agree
			// with getPayload, which writes the name only when it is not null.
			dos.writeByte(userName != null ? 0x82 : 0x02);
			// Only the low 16 bits are written, so keep-alive values above 65535 wrap.
			dos.writeShort(keepAlive);
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}
	}

	@Override
	public byte[] getPayload() throws MessagingException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// An id over 65535 encoded bytes throws UTFDataFormatException, surfacing as
			// MessagingException.
			dos.writeUTF(clientId);
			if (userName != null) {
				dos.writeUTF(userName);
			}
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MessagingException(e);
		}
	}
}
