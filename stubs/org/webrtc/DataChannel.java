// Stand-in for WebRTC's DataChannel (see PeerConnection): it stays CONNECTING, sends nothing, and
// tells its observer when its connection closes it.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
	public static class Init {
		public boolean negotiated;
		public boolean ordered;
	}

	public static class Buffer {
		public final ByteBuffer data;
		public final boolean binary;

		public Buffer(ByteBuffer data, boolean binary) {
			this.data = data;
			this.binary = binary;
		}
	}

	public enum State {
		CONNECTING, OPEN, CLOSING, CLOSED
	}

	public interface Observer {
		void onMessage(Buffer buffer);

		void onStateChange();
	}

	private State state = State.CONNECTING;
	private Observer observer;

	DataChannel() {
	}

	public void registerObserver(Observer observer) {
		this.observer = observer;
	}

	public State state() {
		return state;
	}

	public boolean send(Buffer buffer) {
		// Always false and sends nothing. WebRTC queues the data when the channel is open.
		return false;
	}

	void close() {
		state = State.CLOSED;
		if (observer != null) {
			observer.onStateChange();
		}
	}
}
