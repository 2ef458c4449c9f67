package unnamed;

/**
 * Told the size of the video a view shows, whether the view is the local one, and whether this is
 * its first frame.
 */
public interface RtcCallbacks {
	/**
	 * local tells the local view's reports apart from the remote one's.
	 */
	void onVideoSizeChanged(int width, int height, boolean local, boolean firstFrame);
}
