/*
 * Stand-in for the messaging SDK's service, run on loopback by the tests and the start command;
 * the real service can't be had. Its REST API serves the social calls (users, photos, friends,
 * devices) and the IM and push calls (socket server info, topics, client status, push binding and
 * registration); its Broker is the socket server. It keeps everything in memory.
 */
package anservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnService {
	private final HttpServer server;
	/** users by id, in order of sign-up */
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private int devices = 0;
	private final Broker broker;
	/** topic id to its name and members */
	private final Map<String, JSONObject> topics = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> pushBindings = new HashMap<String, JSONObject>();
	/** device tokens given out, and the push subscriptions (AnID to token, type, user) */
	private final Set<String> deviceTokens = new LinkedHashSet<String>();
	private final Map<String, JSONObject> subscriptions = new LinkedHashMap<String, JSONObject>();

	/** A request the service refuses: its HTTP status and message. */
	static final class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** One request: its parameters (query and form or multipart fields) and uploaded files. */
	static final class Request {
		final String method;
		final String path;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		String require(String name) throws Failure {
			String value = params.get(name);
			if (value == null || value.trim().isEmpty()) {
				throw new Failure(400, "Missing parameter: " + name);
			}
			return value;
		}
	}

	protected AnService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/v1/", exchange -> handle(exchange));
		broker = new Broker();
	}

	/** Starts the service on the port (0: any free port). */
	public static AnService start(int port) throws IOException {
		AnService service = new AnService(port);
		service.server.start();
		return service;
	}

	/** host:port of the REST API, the value for the SDK's host settings */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		try {
			broker.stop();
		} catch (IOException e) {
			// already closed
		}
	}

	public static void main(String[] args) throws IOException {
		AnService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("messaging service stand-in on " + service.host() + ", socket server on port " + service.broker.port());
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			Request request = parse(exchange);
			if (!request.path.startsWith("photos/") && (request.params.get("key") == null || request.params.get("key").trim().isEmpty())) {
				throw new Failure(401, "Invalid app key");
			}
			Object response;
			synchronized (this) {
				response = route(request);
			}
			if (response instanceof byte[]) {
				exchange.sendResponseHeaders(200, ((byte[]) response).length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write((byte[]) response);
				}
				return;
			}
			reply.put("meta", new JSONObject().put("status", "ok").put("code", 200));
			reply.put("response", response);
		} catch (Failure e) {
			status = e.status;
			reply = error(e.status, e.getMessage());
		} catch (JSONException e) {
			status = 500;
			reply = error(500, e.getMessage());
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject error(int status, String message) {
		try {
			return new JSONObject().put("meta", new JSONObject().put("status", "fail").put("code", status).put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The reply's "response" for a request, or raw bytes; subclasses add their own paths. */
	protected Object route(Request r) throws Failure, JSONException {
		switch (r.path) {
		case "devices/register.json":
			return new JSONObject().put("device", new JSONObject().put("id", "device-" + (++devices)).put("platform", r.params.get("platform")));
		case "users/create.json": {
			String username = r.require("username");
			for (JSONObject user : users.values()) {
				if (user.getString("username").equals(username)) {
					throw new Failure(409, "Username already exists.");
				}
			}
			String id = UUID.randomUUID().toString().replace("-", "");
			JSONObject user = new JSONObject().put("id", id).put("username", username)
					.put("clientId", "AIM" + id.substring(0, 16)).put("created_at", now());
			passwords.put(id, r.require("password"));
			users.put(id, user);
			return new JSONObject().put("user", user);
		}
		case "users/auth.json": {
			JSONObject user = findByName(r.require("username"));
			if (user == null || !passwords.get(user.getString("id")).equals(r.params.get("password"))) {
				throw new Failure(401, "Invalid username or password.");
			}
			return new JSONObject().put("user", user);
		}
		case "users/search.json": {
			JSONArray found = new JSONArray();
			String clientId = r.params.get("clientId");
			JSONObject user = clientId == null ? findByName(r.require("username")) : find("clientId", clientId);
			if (user != null) {
				found.put(user);
			}
			return new JSONObject().put("users", found);
		}
		case "users/update.json": {
			JSONObject user = user(r.require("user_id"));
			byte[] photo = r.files.get("photo");
			if (photo != null) {
				String photoId = UUID.randomUUID().toString().replace("-", "");
				photos.put(photoId, photo);
				user.put("photo", new JSONObject().put("id", photoId).put("url", "http://" + host() + "/v1/photos/" + photoId));
			}
			return new JSONObject().put("user", user);
		}
		case "friends/add.json": {
			String userId = user(r.require("user_id")).getString("id");
			String friendId = user(r.require("target_user_id")).getString("id");
			friendsOf(userId).add(friendId);
			friendsOf(friendId).add(userId);
			return new JSONObject().put("user", users.get(friendId));
		}
		case "friends/list.json": {
			JSONArray list = new JSONArray();
			for (String id : friendsOf(user(r.require("user_id")).getString("id"))) {
				list.put(users.get(id));
			}
			return new JSONObject().put("friends", list);
		}
		case "im/server.json":
			return new JSONObject().put("server", new JSONObject().put("host", "127.0.0.1").put("port", broker.port()));
		case "im/client_id.json":
			return new JSONObject().put("client_id", user(r.require("user_id")).getString("clientId"));
		case "im/clients/status.json": {
			JSONObject status = new JSONObject();
			Iterable<?> clients = r.params.get("topic") != null ? (Iterable<?>) topic(r.params.get("topic")).get("parties")
					: java.util.Arrays.asList(r.require("clients").split(","));
			for (Object clientId : clients) {
				status.put((String) clientId, broker.isOnline((String) clientId));
			}
			return new JSONObject().put("status", status);
		}
		case "im/topics/list.json": {
			JSONArray list = new JSONArray();
			String clientId = r.require("client");
			for (JSONObject topic : topics.values()) {
				if (((Set<?>) topic.get("parties")).contains(clientId)) {
					list.put(topicJson(topic));
				}
			}
			return new JSONObject().put("topics", list);
		}
		case "im/topics/info.json":
			return new JSONObject().put("topic", topicJson(topic(r.require("id"))));
		case "im/topics/add_clients.json":
		case "im/topics/remove_clients.json": {
			String id = r.require("id");
			if (!topics.containsKey(id) && r.path.contains("add")) {
				topics.put(id, new JSONObject().put("id", id).put("name", r.params.getOrDefault("name", id)).put("parties", new LinkedHashSet<String>()));
			}
			@SuppressWarnings("unchecked")
			Set<String> parties = (Set<String>) topic(id).get("parties");
			for (String clientId : r.require("clients").split(",")) {
				if (r.path.contains("add")) {
					parties.add(clientId);
				} else {
					parties.remove(clientId);
				}
			}
			return new JSONObject().put("topic", topicJson(topic(id)));
		}
		case "im/push_binding/bind.json":
			pushBindings.put(r.require("client"), new JSONObject().put("device_token", r.require("device_token"))
					.put("type", r.require("type")).put("push_key", r.params.get("push_key")));
			return new JSONObject().put("client", r.params.get("client"));
		case "im/push_binding/unbind.json":
			pushBindings.remove(r.require("client"));
			return new JSONObject().put("client", r.params.get("client"));
		case "push_notification/device_token.json": {
			String token = UUID.randomUUID().toString().replace("-", "");
			deviceTokens.add(token);
			return new JSONObject().put("device_token", token);
		}
		case "push_notification/subscribe.json": {
			String token = r.require("device_token");
			String type = r.require("type");
			if (type.equals("android-arrownock") && !deviceTokens.contains(token)) {
				throw new Failure(410, "RELOAD_DEVICE_TOKEN");
			}
			String anId = r.params.get("anid") != null ? r.params.get("anid") : UUID.randomUUID().toString().replace("-", "");
			subscriptions.put(anId, new JSONObject().put("anid", anId).put("device_token", token).put("type", type)
					.put("alias", r.params.get("alias")).put("user_id", r.params.get("user_id")));
			return new JSONObject().put("subscription", subscriptions.get(anId));
		}
		case "push_notification/anid.json":
			for (JSONObject subscription : subscriptions.values()) {
				if (r.require("user_id").equals(subscription.optString("user_id"))) {
					return new JSONObject().put("anid", subscription.getString("anid"));
				}
			}
			throw new Failure(404, "No subscription for this user.");
		default:
			if (r.path.startsWith("photos/") && photos.containsKey(r.path.substring(7))) {
				return photos.get(r.path.substring(7));
			}
			throw new Failure(404, "Unknown API: " + r.path);
		}
	}

	protected JSONObject findByName(String username) throws JSONException {
		return find("username", username);
	}

	/** the user whose field key holds value, null when none does */
	protected JSONObject find(String key, String value) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getString(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	protected JSONObject user(String id) throws Failure {
		JSONObject user = users.get(id);
		if (user == null) {
			throw new Failure(404, "User not found.");
		}
		return user;
	}

	private JSONObject topic(String id) throws Failure {
		JSONObject topic = topics.get(id);
		if (topic == null) {
			throw new Failure(404, "Topic not found.");
		}
		return topic;
	}

	private static JSONObject topicJson(JSONObject topic) throws JSONException {
		return new JSONObject().put("id", topic.getString("id")).put("name", topic.optString("name"))
				.put("parties", new JSONArray((Set<?>) topic.get("parties")));
	}

	private Set<String> friendsOf(String userId) {
		Set<String> set = friends.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			friends.put(userId, set);
		}
		return set;
	}

	protected static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static Request parse(HttpExchange exchange) throws IOException, Failure {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(4));
		addForm(request.params, exchange.getRequestURI().getRawQuery());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(request, body.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
		} else {
			addForm(request.params, body.toString("UTF-8"));
		}
		return request;
	}

	private static void addForm(Map<String, String> params, String form) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
			params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body: parts with a filename go to files, the others to params. */
	private static void parseMultipart(Request request, byte[] body, String boundary) throws Failure {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			byte[] crlf2 = { '\r', '\n', '\r', '\n' };
			int headerEnd = indexOf(body, crlf2, partStart);
			if (headerEnd < 0 || headerEnd > next) {
				throw new Failure(400, "Malformed multipart body");
			}
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				request.files.put(name, content);
				request.params.put(name, fileName);
			} else if (name != null) {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf("; " + name + "=\"");
		if (at < 0) {
			return null;
		}
		at += name.length() + 4;
		return headers.substring(at, headers.indexOf('"', at));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
