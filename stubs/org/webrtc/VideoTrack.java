// Stand-in for WebRTC's video track; with no engine to switch it off, a track stays enabled.
package org.webrtc;

public class VideoTrack {
	/**
	 * Always true here. In WebRTC this reports the flag set through setEnabled, which this stub
	 * lacks.
	 */
	public boolean enabled() {
		return true;
	}
}
