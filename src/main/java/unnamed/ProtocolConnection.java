package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

/**
 * One socket connection to the messaging server, shared by the IM client and the push service.
 * It connects, subscribes (waits for the grant), publishes (QoS 2: waits for the server's receipt,
 * then releases it), answers the server's publishes and pings while connected. A reader thread
 * hands inbound publishes to the receiver.
 */
public final class ProtocolConnection {
	/** What the connection hands on: inbound publishes, and its loss. */
	public interface Receiver {
		void messageArrived(String topic, byte[] payload);

		void connectionLost(Exception cause);
	}

	public volatile ConnectionState state = ConnectionState.Disconnect;
	private final Receiver receiver;
	private Socket socket;
	private OutputStream out;
	private Timer pinger;
	private int lastId = 0;
	private final Map<Integer, CountDownLatch> pending = new HashMap<Integer, CountDownLatch>();

	public ProtocolConnection(Receiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Connects and waits for the server to accept the client id; pings every keepAlive seconds.
	 */
	public synchronized void connect(SocketFactory factory, String host, int port, String clientId, String userName,
			int keepAlive) throws IOException, MessagingException {
		state = ConnectionState.Connecting;
		try {
			socket = factory.createSocket();
			socket.connect(new InetSocketAddress(host, port), 10000);
			socket.setSoTimeout(10000);
			out = socket.getOutputStream();
			final InputStream in = new BufferedInputStream(socket.getInputStream());
			send(new ConnectRequestMessage(clientId, userName, keepAlive));
			ProtocolMessage answer = ProtocolMessage.createMessage(in);
			if (!(answer instanceof ConnectMessage) || ((ConnectMessage) answer).returnCode != 0) {
				throw new IOException("Connection refused by the server");
			}
			socket.setSoTimeout(0);
			state = ConnectionState.Connected;
			new Thread(new Runnable() {
				@Override
				public void run() {
					read(in);
				}
			}, "ProtocolConnection " + clientId).start();
		} catch (IOException e) {
			close();
			throw e;
		} catch (MessagingException e) {
			close();
			throw e;
		}
		pinger = new Timer(true);
		pinger.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					send(new SignalMessage(SignalMessage.PING));
				} catch (Exception e) {
					cancel();
				}
			}
		}, keepAlive * 1000L, keepAlive * 1000L);
	}

	/**
	 * Subscribes and returns once the server has granted the subscription (failures are logged).
	 */
	public void subscribe(String topic) {
		try {
			sendAndWait(new SubscribeMessage(new String[] { topic }, new int[] { 2 }));
		} catch (Exception e) {
			Logger.getInstance().w("ProtocolConnection", "Subscribe to " + topic + " failed: " + e.getMessage());
		}
	}

	/**
	 * Publishes with QoS 2 and returns once the server has received the message.
	 */
	void publish(String topic, byte[] payload, boolean retained) throws IOException, MessagingException {
		MessageContent content = new ContentMessage();
		content.setQos((byte) 2);
		content.setRetained(retained);
		content.setPayload(payload);
		sendAndWait(new PublishMessage(topic, content));
	}

	private void sendAndWait(ProtocolMessage message) throws IOException, MessagingException {
		CountDownLatch received = new CountDownLatch(1);
		synchronized (pending) {
			message.setMessageId(nextId());
			pending.put(message.getMessageId(), received);
		}
		try {
			send(message);
			if (!received.await(10, TimeUnit.SECONDS)) {
				throw new IOException("The server did not answer");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		} finally {
			synchronized (pending) {
				pending.remove(message.getMessageId());
			}
		}
	}

	public void disconnect() {
		if (state == ConnectionState.Connected) {
			state = ConnectionState.Disconnecting;
			try {
				send(new SignalMessage(SignalMessage.DISCONNECT));
			} catch (Exception e) {
				// the socket is closed below anyway
			}
		}
		close();
	}

	private int nextId() {
		synchronized (pending) {
			lastId = lastId % 65535 + 1;
			return lastId;
		}
	}

	private void send(ProtocolMessage message) throws IOException, MessagingException {
		byte[] header = message.encode();
		byte[] payload = message.getPayload();
		synchronized (this) {
			if (out == null) {
				throw new IOException("Not connected");
			}
			out.write(header);
			out.write(payload);
			out.flush();
		}
	}

	private void read(InputStream in) {
		Exception cause = null;
		try {
			while (state == ConnectionState.Connected) {
				ProtocolMessage message = ProtocolMessage.createMessage(in);
				if (message instanceof PublishMessage) {
					PublishMessage publish = (PublishMessage) message;
					if (publish.content.qosLevel == 2) {
						send(new JsonMessage(publish));
					}
					receiver.messageArrived(publish.topic, publish.content.payload);
				} else if (message instanceof JsonMessage || message instanceof PublishAckMessage
						|| message instanceof SubAckMessage) {
					synchronized (pending) {
						CountDownLatch received = pending.get(message.getMessageId());
						if (received != null) {
							received.countDown();
						}
					}
					if (message instanceof JsonMessage) {
						send(new PubRelMessage((JsonMessage) message));
					}
				} else if (message instanceof PubRelMessage) {
					send(new PubCompMessage((PubRelMessage) message));
				} else if (message instanceof DisconnectMessage) {
					break;
				}
			}
		} catch (Exception e) {
			cause = e;
		}
		boolean lost = state == ConnectionState.Connected;
		close();
		if (lost) {
			receiver.connectionLost(cause);
		}
	}

	private void close() {
		state = ConnectionState.Disconnect;
		if (pinger != null) {
			pinger.cancel();
		}
		synchronized (this) {
			out = null;
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}
