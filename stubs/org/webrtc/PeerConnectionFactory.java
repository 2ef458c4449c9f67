// Stand-in for WebRTC's PeerConnectionFactory; WebRTC's media engine isn't rebuilt here (see
// PeerConnection).
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
	/**
	 * Ignores all three arguments. WebRTC builds the connection from them.
	 */
	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints, PeerConnection.Observer observer) {
		return new PeerConnection();
	}
}
