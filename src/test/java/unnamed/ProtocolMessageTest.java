/*
 * Round-trips publish messages through encode and createMessage at the lengths where the
 * remaining-length field grows from one byte to three. Also checks the exact bytes of an
 * empty-list message, and that two malformed frames are refused.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ProtocolMessageTest {
	@Test
	public void remainingLengthRoundTripsAtItsByteBoundaries() throws Exception {
		int[] lengths = { 127, 128, 16383, 16384 };
		int[] lengthBytes = { 1, 2, 2, 3 };
		for (int i = 0; i < lengths.length; i++) {
			// variable header: topic "t" (2 + 1 bytes) and the id (2 bytes)
			byte[] payload = new byte[lengths[i] - 5];
			// The last byte differs per case, so a payload from an earlier round cannot pass as
			// this one.
			payload[payload.length - 1] = (byte) i;
			MessageContent content = new ContentMessage();
			content.setQos((byte) 2);
			content.setPayload(payload);
			PublishMessage out = new PublishMessage("t", content);
			out.setMessageId(300 + i);
			ByteArrayOutputStream wire = new ByteArrayOutputStream();
			wire.write(out.encode());
			wire.write(out.getPayload());
			// One fixed-header byte, then the length bytes, then the remaining length: for 128
			// that is 1 + 2 + 128 = 131.
			assertEquals(1 + lengthBytes[i] + lengths[i], wire.size());

			PublishMessage in = (PublishMessage) ProtocolMessage.createMessage(new ByteArrayInputStream(wire.toByteArray()));
			assertEquals("t", in.topic);
			assertEquals(300 + i, in.getMessageId());
			assertArrayEquals(payload, in.content.payload);
		}
	}

	@Test
	public void anEmptyListMessageSendsItsIdAndNoPayload() throws Exception {
		EmptyListMessage out = new EmptyListMessage();
		out.setMessageId(7);
		// The frame holds only the header and the message id.
		assertArrayEquals(new byte[] { 0x02, 0x02, 0x00, 0x07 }, out.encode());
	}

	@Test
	public void malformedFramesAreRefused() {
		byte[][] frames = { { 0x30, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x01 }, { (byte) 0xf0, 0x00 } };
		String[] reasons = { "Malformed remaining length", "Unknown message type" };
		for (int i = 0; i < frames.length; i++) {
			try {
				ProtocolMessage.createMessage(new ByteArrayInputStream(frames[i]));
				fail();
			} catch (MessagingException e) {
				// The reason is carried by the exception's cause, not by the MessagingException's
				// own message.
				assertEquals(reasons[i], e.getCause().getMessage());
			}
		}
	}
}
