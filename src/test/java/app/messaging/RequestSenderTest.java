/*
 * Checks RequestSender against a local HTTP server that each test starts fresh on a free port. The
 * body the server returns decides whether send reports SUCCESS or FAIL, and sendAsync must report
 * its start before its result. The helper send builds each request URL from base, and stopServer
 * frees the port afterwards.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base below, so repeated
		// runs do not clash.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// a GET answers with the reply its path names; a POST with {"status": its form's status}
		final Map<String, String> replies = Map.of("/ok", "{\"status\":\"ok\"}", "/success", "{\"success\":\"OK\"}",
				"/error", "{\"status\":\"error\"}", "/text", "ok");
		server.createContext("/", exchange -> {
			// A POST echoes its form body with "status=" removed, so the form status=ok comes back
			// as {"status":"ok"}. Any other method gets the reply that replies holds for its path.
			String body = "POST".equals(exchange.getRequestMethod())
					? "{\"status\":\"" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("status=", "") + "\"}"
					: replies.get(exchange.getRequestURI().getPath());
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The declared length is the UTF-8 byte count, not the character count, so the client
			// reads exactly the body.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private StatusResponse.Status send(String path) {
		// With a null form the server answers from the path, as the SUCCESS for "ok" below shows,
		// so the request is not sent as a POST.
		return new RequestSender().send(new SendRequest(base + path, null));
	}

	@Test
	public void theReplyDecidesTheStatus() {
		// Worked cases: {"status":"ok"} and {"success":"OK"} both count as success, while
		// {"status":"error"} and the non-JSON body ok both fail.
		assertEquals(StatusResponse.Status.SUCCESS, send("ok"));
		assertEquals(StatusResponse.Status.SUCCESS, send("success"));
		assertEquals(StatusResponse.Status.FAIL, send("error"));
		assertEquals(StatusResponse.Status.FAIL, send("text"));
		// With a form the request is a POST: the server echoes status=ok as {"status":"ok"}, which
		// succeeds.
		assertEquals(StatusResponse.Status.SUCCESS,
				new RequestSender().send(new SendRequest(base, Collections.singletonMap("status", "ok"))));
		// Nothing answers on port 1 of loopback, and the failed connection must come back as FAIL
		// rather than as an exception.
		assertEquals(StatusResponse.Status.FAIL, new RequestSender().send(new SendRequest("http://127.0.0.1:1/", null)));
	}

	@Test
	public void sendAsyncStartsThenReports() throws Exception {
		final List<Object> calls = new ArrayList<Object>();
		new RequestSender().sendAsync(new SendRequest(base + "ok", null), new RequestSender.SendCallback() {
			public void onStart() {
				calls.add("start");
			}

			public void onResult(StatusResponse.Status status) {
				calls.add(status);
			}
		});
		// Polls at most 200 times at 20 ms, about 4 s, idling the main looper each time so
		// callbacks posted to it can run.
		for (int i = 0; i < 200 && calls.size() < 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The list fixes the order and the count: exactly one onStart, then exactly one onResult
		// with SUCCESS.
		assertEquals(List.of("start", StatusResponse.Status.SUCCESS), calls);
	}
}
