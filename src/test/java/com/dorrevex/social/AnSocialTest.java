/*
 * Tests AnSocial's sendRequest against the messaging service and against hosts that fail. Each
 * request's callback fills a Reply, whose await idles the main looper until a success or a failure
 * arrives; send wraps sendRequest together with that wait. One test takes a user through sign-up,
 * login, search and photo upload. The other covers argument errors thrown at once and failures
 * delivered through onFailure.
 */
package com.dorrevex.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dortalix.youxiclient.StandIns;
import com.dorrevex.exception.ArrownockException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnSocialTest {
	private Context context;

	/** Keeps the one reply a request gets. */
	static class Reply implements IAnSocialCallback {
		JSONObject success;
		JSONObject failure;
		/**
		 * replies counts callbacks of both kinds, so a test can check that a request was answered
		 * only once.
		 */
		int replies;

		@Override
		public void onSuccess(JSONObject response) {
			success = response;
			replies++;
		}

		@Override
		public void onFailure(JSONObject response) {
			failure = response;
			replies++;
		}

		Reply await() throws InterruptedException {
			// Waits at most 300 × 20 ms, about 6 s, and returns even without a reply. Both fields
			// then stay null, so the caller's read fails.
			for (int i = 0; i < 300 && success == null && failure == null; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			return this;
		}
	}

	@Before
	public void startService() throws Exception {
		StandIns.messaging();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Keys and values alternate: params("a", 1, "b", 2) gives {a=1, b=2}. Each key must be a
	 * String, and an odd count of arguments throws on the missing value.
	 */
	private static Map<String, Object> params(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private Reply send(AnSocial social, String path, AnSocialMethod method, Map<String, Object> params) throws Exception {
		Reply reply = new Reply();
		social.sendRequest(path, method, params, reply);
		return reply.await();
	}

	@Test
	public void signUpLogInFindAndUploadAPhoto() throws Exception {
		// no setHost: the client takes the host DeviceManager set
		AnSocial social = new AnSocial(context, "app-key");
		// The sign-up reply holds response.user, whose clientId and id the later steps reuse.
		Reply created = send(social, "users/create.json", AnSocialMethod.POST, params("username", "zhou", "password", "pw"));
		JSONObject user = created.success.getJSONObject("response").getJSONObject("user");
		assertNotNull(user.getString("clientId"));

		Reply auth = send(social, "users/auth.json", AnSocialMethod.POST, params("username", "zhou", "password", "pw"));
		// Logging in must return the same clientId that sign-up gave.
		assertEquals(user.getString("clientId"), auth.success.getJSONObject("response").getJSONObject("user").getString("clientId"));

		Reply found = send(social, "users/search.json", AnSocialMethod.GET, params("username", "zhou"));
		assertEquals(user.getString("id"), found.success.getJSONObject("response").getJSONArray("users").getJSONObject(0).getString("id"));

		// Casting to byte wraps, so i = 200 is stored as -56 and the 1000 bytes are not all one
		// value. The upload must come back byte for byte.
		byte[] photo = new byte[1000];
		for (int i = 0; i < photo.length; i++) {
			photo[i] = (byte) i;
		}
		Reply updated = send(social, "users/update.json", AnSocialMethod.POST,
				params("user_id", user.getString("id"), "photo", new AnSocialFile("me.jpg", photo)));
		String url = updated.success.getJSONObject("response").getJSONObject("user").getJSONObject("photo").getString("url");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	@Test
	public void errorsBeforeSendingAndFromTheService() throws Exception {
		try {
			// A blank key is refused in the constructor with -200000, before any request is made.
			new AnSocial(context, " ");
			fail();
		} catch (ArrownockException e) {
			assertEquals(-200000, e.getErrorCode());
		}
		AnSocial social = new AnSocial(context, "app-key");
		try {
			// An empty host is refused with -200003.
			social.setHost("");
			fail();
		} catch (ArrownockException e) {
			assertEquals(-200003, e.getErrorCode());
		}

		// a null callback: nothing is sent, so the user is not created
		social.sendRequest("users/create.json", AnSocialMethod.POST, params("username", "li", "password", "pw"), null);
		// Idling once lets anything that was posted run, so the login below would find the user if
		// it had been created.
		ShadowLooper.idleMainLooper();
		Reply login = send(social, "users/auth.json", AnSocialMethod.POST, params("username", "li", "password", "pw"));
		// The failure body carries meta.message, with the service's exact text.
		assertEquals("Invalid username or password.", login.failure.getJSONObject("meta").getString("message"));

		// Nothing answers on port 1 of loopback. The failed connection comes back through
		// onFailure with meta.status "fail", not as a thrown exception, and success stays null.
		social.setHost("127.0.0.1:1");
		Reply unreachable = send(social, "users/auth.json", AnSocialMethod.POST, params("username", "li", "password", "pw"));
		assertEquals("fail", unreachable.failure.getJSONObject("meta").getString("status"));
		assertTrue(unreachable.success == null);

		// a reply cut short by a dropped connection fails, once
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					// The header promises 100 bytes, but only one byte is sent before the socket
					// closes, so reading the body ends early.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes());
				} catch (IOException e) {
				}
			}).start();
			social.setHost("127.0.0.1:" + server.getLocalPort());
			Reply cut = send(social, "users/auth.json", AnSocialMethod.POST, params("username", "li", "password", "pw"));
			// The extra wait and idle give a late second callback time to show up, which the check
			// on replies then catches.
			Thread.sleep(200);
			ShadowLooper.idleMainLooper();
			assertEquals("fail", cut.failure.getJSONObject("meta").getString("status"));
			assertEquals(1, cut.replies);
		}
	}
}
