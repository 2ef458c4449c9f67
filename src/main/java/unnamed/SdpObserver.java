package unnamed;

import android.util.Log;

import org.webrtc.SessionDescription;

/**
 * Follows a connection's session descriptions: once the remote offer is applied on the side that
 * made no offer (no data channel of its own), it creates the answer; failures are logged.
 */
final class SdpObserver implements org.webrtc.SdpObserver {
	private static final String TAG = "PeerConnectionManager";
	private final PeerConnectionManager manager;

	SdpObserver(PeerConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCreateSuccess(SessionDescription sdp) {
		Log.d(TAG, "Created " + sdp.type + " for " + manager.remotePartyId);
	}

	@Override
	public void onSetSuccess() {
		// Only the side with no data channel of its own answers; the side that made the offer
		// holds one and must not answer.
		if (manager.dataChannel == null) {
			manager.createAnswer();
		}
	}

	@Override
	public void onCreateFailure(String error) {
		// Failures are only logged; nothing is retried and no caller is told.
		Log.e(TAG, "Can't create a session description: " + error);
	}

	@Override
	public void onSetFailure(String error) {
		Log.e(TAG, "Can't apply a session description: " + error);
	}
}
