// Stand-in for WebRTC's MediaStream: a stream's video and audio tracks.
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class MediaStream {
	public final List<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
	public final List<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
}
