// Stand-in for WebRTC's VideoRenderer: nothing renders video here.
package org.webrtc;

public class VideoRenderer {
}
