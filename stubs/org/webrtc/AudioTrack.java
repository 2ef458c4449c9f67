// Stand-in for WebRTC's audio track; with no engine to switch it off, a track stays enabled.
package org.webrtc;

public class AudioTrack {
	public boolean enabled() {
		// Always true here. In WebRTC this reports the flag set through setEnabled, which this
		// stub lacks.
		return true;
	}
}
