/*
 * Stand-in for the messaging service's socket server (part of AnService): speaks the SDK's framing
 * (a type/flags byte, a 7-bit remaining length, then the body), accepts connects, keeps
 * subscriptions and relays each PUBLISH to the subscribers of its topic with QoS 2. A PUBLISH that
 * finds no subscriber is kept for its topic and handed, in order, to the next client to subscribe.
 */
package anservice;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class Broker {
	private final ServerSocket server;
	private final Map<String, Set<Session>> subscribers = new HashMap<String, Set<Session>>();
	private final Set<Session> sessions = new HashSet<Session>();
	/** the payloads published to a topic while nobody subscribed to it, oldest first */
	private final Map<String, List<byte[]>> kept = new HashMap<String, List<byte[]>>();

	Broker() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Session session = new Session(server.accept());
					Thread reader = new Thread(session, "broker session");
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "broker");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	int port() {
		return server.getLocalPort();
	}

	/** whether a client with this user name (the IM client id) is connected */
	synchronized boolean isOnline(String userName) {
		for (Session session : sessions) {
			if (userName.equals(session.userName)) {
				return true;
			}
		}
		return false;
	}

	void stop() throws IOException {
		server.close();
		List<Session> open;
		synchronized (this) {
			open = new ArrayList<Session>(sessions);
		}
		for (Session session : open) {
			session.close();
		}
	}

	private void relay(String topic, byte[] payload) throws IOException {
		List<Session> receivers;
		synchronized (this) {
			Set<Session> set = subscribers.get(topic);
			receivers = set == null ? new ArrayList<Session>() : new ArrayList<Session>(set);
			if (receivers.isEmpty()) {
				kept.computeIfAbsent(topic, t -> new ArrayList<byte[]>()).add(payload);
			}
		}
		for (Session receiver : receivers) {
			try {
				receiver.deliver(topic, payload);
			} catch (IOException e) {
				receiver.close();
			}
		}
	}

	private final class Session implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		private String userName;
		private int lastId = 0;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					int first = in.readUnsignedByte();
					int type = first >> 4;
					int flags = first & 15;
					int length = 0;
					for (int shift = 0, digit = 0x80; (digit & 0x80) != 0; shift += 7) {
						if (shift > 21) {
							throw new IOException("Malformed remaining length");
						}
						digit = in.readUnsignedByte();
						length |= (digit & 0x7f) << shift;
					}
					byte[] body = new byte[length];
					in.readFully(body);
					if (!handle(type, flags, new DataInputStream(new java.io.ByteArrayInputStream(body)), body)) {
						break;
					}
				}
			} catch (IOException e) {
				// the client went away
			}
			close();
		}

		/** answers one message; false ends the session */
		private boolean handle(int type, int flags, DataInputStream body, byte[] bytes) throws IOException {
			switch (type) {
			case 1: // CONNECT: protocol name, version, flags, keep-alive; client id [, user name]
				body.readUTF();
				body.readByte();
				int connectFlags = body.readUnsignedByte();
				body.readUnsignedShort();
				body.readUTF();
				// A will topic and message (connect flag 0x04), which MQTT puts before the user
				// name, are not read past here, so with that flag set the will topic would be
				// taken as the user name.
				userName = (connectFlags & 0x80) != 0 ? body.readUTF() : null;
				synchronized (Broker.this) {
					sessions.add(this);
				}
				write(2, 0, new byte[] { 0, 0 });
				return true;
			case 8: { // SUBSCRIBE: id, then (topic, qos) pairs
				int id = body.readUnsignedShort();
				ByteArrayOutputStream granted = new ByteArrayOutputStream();
				granted.write(id >> 8);
				granted.write(id);
				Map<String, List<byte[]>> held = new LinkedHashMap<String, List<byte[]>>();
				while (body.available() > 0) {
					String topic = body.readUTF();
					granted.write(Math.min(body.readUnsignedByte(), 2));
					synchronized (Broker.this) {
						subscribers.computeIfAbsent(topic, t -> new HashSet<Session>()).add(this);
						if (kept.containsKey(topic)) {
							held.put(topic, kept.remove(topic));
						}
					}
				}
				write(9, 0, granted.toByteArray());
				for (Map.Entry<String, List<byte[]>> topic : held.entrySet()) {
					for (byte[] payload : topic.getValue()) {
						deliver(topic.getKey(), payload);
					}
				}
				return true;
			}
			case 3: { // PUBLISH: topic, id when qos > 0, payload
				int qos = (flags >> 1) & 3;
				String topic = body.readUTF();
				int id = qos > 0 ? body.readUnsignedShort() : 0;
				byte[] payload = Arrays.copyOfRange(bytes, bytes.length - body.available(), bytes.length);
				if (qos == 2) {
					byte[] receipt = new byte[0];
					try {
						String msgId = new JSONObject(new String(payload, "UTF-8")).getString("msgId");
						receipt = new JSONObject().put("msgId", msgId).toString().getBytes("UTF-8");
					} catch (Exception e) {
						// not a message with an id: the receipt carries the packet id only
					}
					write(5, 0, concat(id, receipt));
				} else if (qos == 1) {
					write(4, 0, concat(id, new byte[0]));
				}
				relay(topic, payload);
				return true;
			}
			case 6: // PUBREL of the client's publish
				write(7, 0, concat(body.readUnsignedShort(), new byte[0]));
				return true;
			case 5: // receipt of a delivered publish: release it
				write(6, 2, concat(body.readUnsignedShort(), new byte[0]));
				return true;
			case 7: // PUBCOMP: delivery done
				return true;
			case 12: // PINGREQ
				write(13, 0, new byte[0]);
				return true;
			default: // DISCONNECT (14) or a type the broker does not take
				return false;
			}
		}

		void deliver(String topic, byte[] payload) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(body);
			data.writeUTF(topic);
			synchronized (this) {
				lastId = lastId % 65535 + 1;
				data.writeShort(lastId);
			}
			data.write(payload);
			write(3, 2 << 1, body.toByteArray());
		}

		private synchronized void write(int type, int flags, byte[] body) throws IOException {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write((type << 4) | flags);
			int length = body.length;
			do {
				int digit = length % 128;
				length /= 128;
				frame.write(length > 0 ? digit | 0x80 : digit);
			} while (length > 0);
			frame.write(body);
			out.write(frame.toByteArray());
			out.flush();
		}

		void close() {
			synchronized (Broker.this) {
				sessions.remove(this);
				for (Set<Session> set : subscribers.values()) {
					set.remove(this);
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static byte[] concat(int id, byte[] rest) {
		byte[] bytes = new byte[2 + rest.length];
		bytes[0] = (byte) (id >> 8);
		bytes[1] = (byte) id;
		System.arraycopy(rest, 0, bytes, 2, rest.length);
		return bytes;
	}
}
