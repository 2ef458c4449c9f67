package unnamed;

import com.dorrevex.live.AudioState;
import com.dorrevex.live.VideoState;

import org.webrtc.DataChannel;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Hands a connection's remote stream and data channel to its manager: the remote video track is
 * kept and the listener told the stream's video and audio states; a channel opened by the remote
 * party becomes the manager's data channel.
 */
final class PeerConnectionObserver implements PeerConnection.Observer {
	private final PeerConnectionManager manager;

	PeerConnectionObserver(PeerConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAddStream(MediaStream stream) {
		manager.videoTrack = stream.videoTracks.isEmpty() ? null : stream.videoTracks.get(0);
		if (manager.eventListener != null) {
			manager.eventListener.onRemotePartyVideoStateChanged(manager.remotePartyId,
					manager.videoTrack != null && manager.videoTrack.enabled() ? VideoState.ON : VideoState.OFF);
			manager.eventListener.onRemotePartyAudioStateChanged(manager.remotePartyId,
					!stream.audioTracks.isEmpty() && stream.audioTracks.get(0).enabled() ? AudioState.ON : AudioState.OFF);
		}
	}

	@Override
	public void onRemoveStream(MediaStream stream) {
		manager.videoTrack = null;
		if (manager.eventListener != null) {
			manager.eventListener.onRemotePartyVideoStateChanged(manager.remotePartyId, VideoState.OFF);
			manager.eventListener.onRemotePartyAudioStateChanged(manager.remotePartyId, AudioState.OFF);
		}
	}

	@Override
	public void onDataChannel(DataChannel dataChannel) {
		manager.dataChannel = dataChannel;
		dataChannel.registerObserver(manager);
	}
}
