// Stand-in for WebRTC's PeerConnection, a media engine that isn't rebuilt here: it accepts every
// call, makes no offer or answer and applies no description, reporting those as failures to the
// SDP observer. No candidates, streams or data channels ever arrive; its data channels never open
// and close when it is disposed.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
	private static final String NO_ENGINE = "no WebRTC engine on this host";

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	/** What a connection reports; this stand-in never calls these. */
	public interface Observer {
		default void onIceCandidate(IceCandidate candidate) {
		}

		default void onAddStream(MediaStream stream) {
		}

		default void onRemoveStream(MediaStream stream) {
		}

		default void onDataChannel(DataChannel dataChannel) {
		}
	}

	private final List<DataChannel> dataChannels = new ArrayList<DataChannel>();

	PeerConnection() {
	}

	public void addStream(MediaStream stream) {
	}

	/**
	 * Ignores label and init. WebRTC sets the channel up from them.
	 */
	public DataChannel createDataChannel(String label, DataChannel.Init init) {
		DataChannel channel = new DataChannel();
		dataChannels.add(channel);
		return channel;
	}

	public void createOffer(SdpObserver observer, MediaConstraints constraints) {
		observer.onCreateFailure(NO_ENGINE);
	}

	public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
		observer.onCreateFailure(NO_ENGINE);
	}

	public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
		observer.onSetFailure(NO_ENGINE);
	}

	public void addIceCandidate(IceCandidate candidate) {
	}

	public void dispose() {
		for (DataChannel channel : dataChannels) {
			channel.close();
		}
		dataChannels.clear();
	}
}
