/*
 * Starts an HttpServer on a free loopback port before each test and stops it after, then checks
 * WebStart and HttpUtil.postRequest against it. The server answers a GET with "got " plus the
 * query and a POST with its URL-decoded body, so each test reads back exactly what the client
 * sent. WebStart reports to a main-looper Handler, and the test gets that handler to run by idling
 * the looper while it polls.
 */
package com.dortalix.youxiclient.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebStartTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built afterwards from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers a GET with its query and a POST with its decoded form body
		server.createContext("/", exchange -> {
			String body = "GET".equals(exchange.getRequestMethod())
					? "got " + exchange.getRequestURI().getQuery()
					: URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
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

	@Test
	public void webStartHandsTheBodyToTheHandler() throws Exception {
		final List<Message> received = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied, because the looper recycles the original once
				// handleMessage returns.
				received.add(Message.obtain(msg));
			}
		};
		new WebStart(base + "list.json?page=2", handler, 7);
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
		// that the posted message gets handled.
		for (int i = 0; i < 100 && received.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, received.size());
		assertEquals(7, received.get(0).what);
		assertEquals("got page=2", received.get(0).obj);

		// no server: the handler still hears, with no body
		new WebStart("http://127.0.0.1:1/list.json", handler, 8);
		for (int i = 0; i < 100 && received.size() < 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, received.size());
		assertEquals(8, received.get(1).what);
		assertEquals(null, received.get(1).obj);
	}

	@Test
	public void postRequestSendsTheJsonAsTheMessageField() throws Exception {
		// The server returns the decoded form body, which reads Message= followed by the JSON;
		// that JSON is parsed back to check that the Chinese name survived encoding.
		String reply = HttpUtil.postRequest(base + "post.json", new JSONObject().put("name", "张三"));
		assertTrue(reply, reply.startsWith("Message="));
		assertEquals("张三", new JSONObject(reply.substring("Message=".length())).getString("name"));
	}
}
