/*
 * Tests AnIM clients against the messaging service: two clients connected in one process exchange
 * a text, and a client that never connected gets a failed send. Events turns each callback it uses
 * into a queue entry, so the test thread can wait for it with a timeout. The callbacks these tests
 * do not use are left empty.
 */
package com.dorrevex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortalix.youxiclient.StandIns;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;
import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.AnIMGetSessionInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;
import com.dorrevex.im.callback.AnIMMessage;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;
import com.dorrevex.im.callback.AnIMStatus;
import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;
import com.dorrevex.im.callback.AnIMUnbindAnPushServiceCallbackData;
import com.dorrevex.im.callback.IAnIMCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnIMTest {

	/** Queues what the IM client reports. */
	static class Events implements IAnIMCallback {
		/**
		 * The queues are unbounded, so adding an entry never blocks the reporting thread, and
		 * entries keep their arrival order.
		 */
		final BlockingQueue<AnIMStatusUpdateCallbackData> status = new LinkedBlockingQueue<AnIMStatusUpdateCallbackData>();
		final BlockingQueue<AnIMMessage> received = new LinkedBlockingQueue<AnIMMessage>();
		final BlockingQueue<AnIMMessageSentCallbackData> sent = new LinkedBlockingQueue<AnIMMessageSentCallbackData>();

		public void statusUpdate(AnIMStatusUpdateCallbackData data) {
			status.add(data);
		}

		public void receivedMessage(AnIMMessage message) {
			received.add(message);
		}

		public void messageSent(AnIMMessageSentCallbackData data) {
			sent.add(data);
		}

		public void getTopicList(AnIMGetTopicListCallbackData data) {
		}

		public void getTopicInfo(AnIMGetTopicInfoCallbackData data) {
		}

		public void getClientsStatus(AnIMGetClientsStatusCallbackData data) {
		}

		public void getSessionInfo(AnIMGetSessionInfoCallbackData data) {
		}

		public void removeClientsFromTopic(AnIMRemoveClientsCallbackData data) {
		}

		public void bindAnPushService(AnIMBindAnPushServiceCallbackData data) {
		}

		public void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData data) {
		}
	}

	@Before
	public void startService() throws Exception {
		StandIns.messaging();
	}

	/**
	 * Returns only after the first status update says ONLINE and isOnline agrees. If no update
	 * arrives within 10 s, the test fails at assertNotNull.
	 */
	private static AnIM connected(String clientId, Events events) throws InterruptedException {
		AnIM im = new AnIM("app-key");
		// The callback is set before connect, so the status update that connect leads to has a
		// receiver.
		im.setCallback(events);
		im.connect(clientId);
		AnIMStatusUpdateCallbackData status = events.status.poll(10, TimeUnit.SECONDS);
		assertNotNull(status);
		assertEquals(AnIMStatus.ONLINE, status.getStatus());
		assertTrue(im.isOnline());
		return im;
	}

	@Test
	public void aTextReachesTheOtherClient() throws Exception {
		Events alice = new Events();
		Events bob = new Events();
		// Both clients are online before sending. bob's Events are kept so the test can read what
		// he receives.
		AnIM aliceIm = connected("alice", alice);
		connected("bob", bob);

		// sendMessage returns the message id at once. The same id must come back on bob's received
		// message and on alice's sent confirmation.
		String msgId = aliceIm.sendMessage("bob", "你好 bob");
		AnIMMessage message = bob.received.poll(10, TimeUnit.SECONDS);
		assertEquals("alice", message.getFrom());
		assertEquals("你好 bob", message.getMessage());
		assertEquals(msgId, message.getMsgId());
		// Separate queues mean it does not matter whether the confirmation arrives before or after
		// bob's delivery.
		AnIMMessageSentCallbackData sent = alice.sent.poll(10, TimeUnit.SECONDS);
		assertFalse(sent.isError());
		assertEquals(msgId, sent.getMsgId());
	}

	@Test
	public void sendingWhileOfflineFailsWith3104() throws Exception {
		Events events = new Events();
		// There is no connect call, so this client is offline.
		AnIM im = new AnIM("app-key");
		im.setCallback(events);
		// Sending while offline still returns an id. The failure arrives later through messageSent
		// with error code 3104, not as a thrown exception.
		String msgId = im.sendMessage("bob", "hello");
		AnIMMessageSentCallbackData sent = events.sent.poll(10, TimeUnit.SECONDS);
		assertTrue(sent.isError());
		assertEquals(3104, sent.getException().getErrorCode());
		assertEquals(msgId, sent.getMsgId());
	}
}
