package com.dorrevex.live;

/**
 * What a live session reports about a remote party: its video and audio being switched on or off,
 * its video view ready to show, and its video size.
 */
public interface IAnLiveEventListener {
	void onRemotePartyVideoStateChanged(String partyId, VideoState state);

	void onRemotePartyAudioStateChanged(String partyId, AudioState state);

	void onRemotePartyVideoViewReady(String partyId, VideoView view);

	/**
	 * Width and height are the remote party's new video size, reported on each change.
	 */
	void onRemotePartyVideoSizeChanged(String partyId, int width, int height);
}
