/*
 * Type-5 message carrying a two-byte id, optionally followed by a JSON body. One constructor
 * copies the id from a PublishMessage; the other decodes received bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMessage extends IdentifiedMessage {
	public String msgId = null;
	public String jsonPayload = null;

	public JsonMessage(PublishMessage msg) {
		super((byte) 5);
		messageId = msg.getMessageId();
	}

	public JsonMessage(byte[] msgBytes) throws IOException {
		super((byte) 5);
		ByteArrayInputStream bais = new ByteArrayInputStream(msgBytes);
		CountingInputStream cis = new CountingInputStream(bais);
		DataInputStream dis = new DataInputStream(cis);
		messageId = dis.readUnsignedShort();
		dis.close();

		// The bytes past the id form the body; for a 12-byte input, the id takes 2 and the
		// remaining 10 are read. The body is decoded with the platform default charset. If it does
		// not parse as a JSON object, msgId and jsonPayload both stay null; msgId is also null
		// when the object has no msgId key.
		if (msgBytes.length > cis.getCount()) {
			byte[] body = new byte[msgBytes.length - cis.getCount()];
			dis.readFully(body);
			String bodyStr = new String(body);
			try {
				JSONObject jsonObject = new JSONObject(bodyStr);
				msgId = jsonObject.optString("msgId", null);
				jsonPayload = bodyStr;
			} catch (JSONException e) {
			}
		}

	}

	@Override
	protected final byte[] getVariableHeader() throws MessagingException {
		// The variable header is just the two-byte id.
		return getMessageIdBytes();
	}

}
