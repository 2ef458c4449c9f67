/*
 * Manages one WebRTC peer connection to a single remote party. createConnection builds the
 * connection and attaches the local stream. After that, either startOffer (calling side) or
 * setRemoteDescription followed by createAnswer (answering side) drives SDP negotiation through
 * the shared sdpObserver. A data channel carries small JSON messages of the form {"type","data"}
 * that report whether local audio and video are on or off: sendTrackStates pushes them when the
 * channel opens, and onMessage turns the peer's messages into listener events. Offer, answer,
 * candidate and remote-description calls do nothing while peerConnection is null or closed is
 * true, so createConnection must come first.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.dorrevex.live.AudioState;
import com.dorrevex.live.IAnLiveEventListener;
import com.dorrevex.live.VideoState;
import com.dorrevex.live.VideoView;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public final class PeerConnectionManager implements RtcCallbacks, DataChannel.Observer{
	private String TAG = "PeerConnectionManager";

	/**
	 * Receives connection-level events; it is handed to createPeerConnection in createConnection.
	 */
	private PeerConnectionObserver peerObserver = new PeerConnectionObserver(this);
	/**
	 * One observer is shared by createOffer, createAnswer and setRemoteDescription, so all SDP
	 * results and failures arrive in the same place.
	 */
	SdpObserver sdpObserver = new SdpObserver(this);

	PeerConnection peerConnection = null;
	/**
	 * Built in the constructor to ask to receive both audio and video, and reused for both the
	 * offer and the answer.
	 */
	private MediaConstraints offerConstraints = null;

	LiveConfig config = null;
	String remotePartyId = null;
	int mediaState = 0;
	/**
	 * onVideoSizeChanged reports remote video events only while this is set.
	 */
	VideoView remoteVideoView = null;
	boolean closed = false;

	/**
	 * Created in startOffer and set back to null when its state becomes CLOSED; sendData sends
	 * only while it is OPEN.
	 */
	DataChannel dataChannel = null;

	VideoTrack videoTrack = null;
	VideoRenderer videoRenderer = null;

	private MediaStream localStream = null;

	Context context = null;
	IAnLiveEventListener eventListener = null;

	public PeerConnectionManager(LiveConfig config,
			String partyId,
			Context context,
			IAnLiveEventListener listener){

		offerConstraints = new MediaConstraints();
		offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
		offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

		this.remotePartyId = partyId;
		this.config = config;
		this.context = context;
		this.eventListener = listener;
	}

	// accessor for the private codec preference
	static String preferIsacCodec(PeerConnectionManager manager, String sdpDescription) {
		return manager.preferIsacCodec(sdpDescription);
	}

	// Moves the iSAC 16 kHz payload type to the front of the audio m-line.
	private String preferIsacCodec(final String sdpDescription) {
		String[] lines = sdpDescription.split("\n");
		Pattern isac16kPattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
		int mLineIndex = -1;
		String isac16kPayloadType = null;
		for (int i = 0; (i < lines.length)
				&& (mLineIndex == -1 || isac16kPayloadType == null); ++i) {
			if (lines[i].startsWith("m=audio ")) {
				mLineIndex = i;
				continue;
			}
			Matcher isac16kMatcher = isac16kPattern.matcher(lines[i]);
			if (isac16kMatcher.matches()) {
				isac16kPayloadType = isac16kMatcher.group(1);
			}
		}
		if (mLineIndex == -1) {
			Log.d(TAG, "No m=audio line, so can't prefer iSAC");
			return sdpDescription;
		}
		if (isac16kPayloadType == null) {
			Log.d(TAG, "No ISAC/16000 line, so can't prefer iSAC");
			return sdpDescription;
		}
		// The first three fields (media, port, proto) are copied as they are, so the m-line needs
		// at least three space-separated fields or indexing throws.
		String[] origLineParts = lines[mLineIndex].split(" ");
		StringBuilder newMLine = new StringBuilder();
		int origPartIndex = 0;
		// Format is: m=<media> <port> <proto> <fmt> ...
		newMLine.append(origLineParts[origPartIndex++]).append(" ");
		newMLine.append(origLineParts[origPartIndex++]).append(" ");
		newMLine.append(origLineParts[origPartIndex++]).append(" ");
		newMLine.append(isac16kPayloadType).append(" ");
		for (; origPartIndex < origLineParts.length; ++origPartIndex) {
			if (!origLineParts[origPartIndex].equals(isac16kPayloadType)) {
				newMLine.append(origLineParts[origPartIndex]).append(" ");
			}
		}
		lines[mLineIndex] = newMLine.toString();
		StringBuilder newSdpDescription = new StringBuilder();
		// Rejoining with "\n" puts a newline after every line, including the last; any "\r" left
		// by splitting on "\n" alone stays on its line.
		for (String line : lines) {
			newSdpDescription.append(line).append("\n");
		}
		return newSdpDescription.toString();
	}

	/**
	 * Turns a JSON string into MediaConstraints. Null input gives null. Each key of the
	 * "mandatory" object becomes a mandatory pair, and getString converts non-string values to
	 * text, so true becomes "true". Malformed JSON is rethrown as a RuntimeException.
	 */
	private static MediaConstraints parseConstraints(String str){

		MediaConstraints constraints = null;
		if (str != null){

			constraints = new MediaConstraints();

			try {
				JSONObject jsonConstraints = new JSONObject(str);

				JSONObject jsonMandatory = jsonConstraints.optJSONObject("mandatory");
				if (jsonMandatory != null) {
					JSONArray mandatoryKeys = jsonMandatory.names();
					if (mandatoryKeys != null) {
						for (int i = 0; i < mandatoryKeys.length(); i++) {
							String key = mandatoryKeys.getString(i);
							String value = jsonMandatory.getString(key);
							constraints.mandatory.add(new MediaConstraints.KeyValuePair(
									key, value));
						}
					}
				}

				JSONArray optionalConstraints = jsonConstraints
						.optJSONArray("optional");
				if (optionalConstraints != null) {
					for (int i = 0; i < optionalConstraints.length(); i++) {
						JSONObject option = optionalConstraints.getJSONObject(i);
						JSONArray optionNames = option.names();
						// Each entry in "optional" is expected to be a single-key object; only its
						// first key is read.
						String key = optionNames.getString(0);
						String value = option.getString(key);
						constraints.optional.add(new MediaConstraints.KeyValuePair(
								key, value));
					}
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}

		}

		return constraints;
	}

	/**
	 * Sends one message per media kind, using only the first track of each, such as
	 * {"type":"video","data":"on"}. Nothing goes out unless sendData finds the channel open.
	 */
	final void sendTrackStates(){

		if (localStream != null){

			if (localStream.videoTracks != null && localStream.videoTracks.size() >0){
				VideoTrack track = localStream.videoTracks.get(0);
				if (track != null){
					String stateString = "off";
					if (track.enabled()){
						stateString = "on";
					}

					HashMap<String,String> data = new HashMap<String,String>();
					data.put("type", "video");
					data.put("data", stateString);

					sendData(data);
				}
			}

			if (localStream.audioTracks != null && localStream.audioTracks.size() >0){
				AudioTrack track = localStream.audioTracks.get(0);
				if (track != null){
					String stateString = "off";
					if (track.enabled()){
						stateString = "on";
					}

					HashMap<String,String> data = new HashMap<String,String>();
					data.put("type", "audio");
					data.put("data", stateString);

					sendData(data);
				}
			}
		}
	}

	public final PeerConnection createConnection(PeerConnectionFactory factory, MediaStream localStream){

        List<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
        // A single STUN server with empty username and password is the only ICE server offered.
        iceServers.add(new PeerConnection.IceServer("stun:stun.example:3478","",""));

        // Requires DTLS-SRTP key agreement and asks, as an optional constraint, for RTP data
        // channels.
        MediaConstraints connectionConstraints = parseConstraints("{\"mandatory\": {\"DtlsSrtpKeyAgreement\": true}, \"optional\": [{\"RtpDataChannels\":true}]}");

        peerConnection = factory.createPeerConnection(iceServers, connectionConstraints, peerObserver);

        // The stream must be attached before any offer or answer is created, so that its tracks
        // are part of the negotiated SDP.
        peerConnection.addStream(localStream);

        // Kept so that sendTrackStates can read the current enabled state of the tracks.
        this.localStream = localStream;

		return peerConnection;
	}

	public final void startOffer(){

		if (peerConnection != null && !closed){

			//init data channel
        	DataChannel.Init init = new DataChannel.Init();
        	// Creating the channel before createOffer puts it into the offer. With negotiated
        	// false the channel is announced in-band, and with ordered false messages may arrive
        	// out of order.
        	init.negotiated = false;
        	init.ordered = false;

        	dataChannel = peerConnection.createDataChannel("anLiveDataChannel", init);
        	// Routes channel state changes to onStateChange and incoming messages to onMessage.
        	dataChannel.registerObserver(this);

			//createOffer
			peerConnection.createOffer(sdpObserver, offerConstraints);
		}
	}

	public final void setMediaState(int state){
		mediaState = state;
	}

	/**
	 * Drops the data without notice when the channel is not open, when the map is null or empty,
	 * or when encoding or sending throws.
	 */
	public final void sendData(Map<String, String> data){

		if (dataChannel != null && DataChannel.State.OPEN == dataChannel.state()){
			if (data == null || data.size() <= 0){
				return;
			}

			try {
				JSONObject json = new JSONObject(data);
				byte[] strBytes = json.toString().getBytes("UTF-8");

				ByteBuffer buffer = ByteBuffer.wrap(strBytes);
				// The map is sent as UTF-8 JSON text, and binary false marks the buffer as text;
				// onMessage decodes the same format.
				DataChannel.Buffer data2Send = new DataChannel.Buffer(buffer, false);

				dataChannel.send(data2Send);
			} catch (Exception e) {}
		}
	}

	/**
	 * Expects the keys "id" (media id), "label" (m-line index) and "candidate". A missing key, a
	 * wrong type or a failure in the connection is printed and not thrown.
	 */
	public final void addIceCandidate(JSONObject json){

		if (peerConnection != null && !closed){

			IceCandidate candidate;
			try {
				candidate = new IceCandidate(
		                 (String)json.get("id"),
		                 json.getInt("label"),
		                 (String)json.get("candidate"));

		        peerConnection.addIceCandidate(candidate);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public final void setRemoteDescription(SessionDescription.Type type, String description){

		if (peerConnection != null && !closed){

			try{
				// The remote SDP is rewritten to prefer iSAC before it is applied.
				peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(type, preferIsacCodec(description)));
			}catch (Exception e){ e.printStackTrace(); }
		}
	}

	/**
	 * Meant to follow setRemoteDescription with the peer's offer; it uses the same
	 * receive-audio/video constraints as the offer.
	 */
	public final void createAnswer(){

		if (peerConnection != null && !closed){

			peerConnection.createAnswer(sdpObserver, offerConstraints);

		}
	}

	/**
	 * Synchronized so that disposal is not interleaved with itself. Setting peerConnection to null
	 * turns later offer, answer and candidate calls into no-ops, and clearing localStream stops
	 * sendTrackStates.
	 */
	public final synchronized void close(){

		if (peerConnection != null) {

			peerConnection.dispose();
			peerConnection = null;
			closed = false;
		}

		localStream = null;
	}

	@Override
	public final void onMessage(DataChannel.Buffer buffer) {

		if (eventListener == null){
			return;
		}

		if (buffer == null || buffer.data == null){
			return;
		}

		// Copies the remaining bytes of the buffer and decodes them as UTF-8, mirroring sendData.
		// For example, {"type":"audio","data":"off"} calls
		// onRemotePartyAudioStateChanged(remotePartyId, AudioState.OFF).
		byte[] strBytes = new byte[buffer.data.remaining()];
		buffer.data.get(strBytes);

		String message = new String(strBytes, Charset.forName("UTF-8"));

		try {

			JSONObject json = new JSONObject(message);

			String type = json.getString("type");
			String data = json.getString("data");

			if ("video".equals(type)){
				if ("on".equals(data)){
					eventListener.onRemotePartyVideoStateChanged(remotePartyId, VideoState.ON);
				} else if ("off".equals(data)){
					eventListener.onRemotePartyVideoStateChanged(remotePartyId, VideoState.OFF);
				}
			} else if ("audio".equals(type)){
				if ("on".equals(data)){
					eventListener.onRemotePartyAudioStateChanged(remotePartyId, AudioState.ON);
				} else if ("off".equals(data)){
					eventListener.onRemotePartyAudioStateChanged(remotePartyId, AudioState.OFF);
				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public final void onStateChange() {

		// Reads the field created in startOffer, the only place this observer is registered.
		switch (dataChannel.state()) {
		case OPEN:

			// Announcing the local track states as soon as the channel opens lets the peer learn
			// them without waiting for a change.
			sendTrackStates();

			break;
		case CLOSED:

			// Clearing the reference makes sendData stop trying to use the closed channel.
			dataChannel = null;

			break;

		default:
			break;
		}
	}

	@Override
	public final void onVideoSizeChanged(final int width, final int height, boolean local, final boolean firstFrame) {

		if (!local && eventListener != null && remotePartyId != null &&
				remoteVideoView != null){

			// Only remote video is reported. The first frame signals that the view is ready; later
			// calls report new dimensions.
			if (firstFrame){
				eventListener.onRemotePartyVideoViewReady(remotePartyId, remoteVideoView);
			} else {
				eventListener.onRemotePartyVideoSizeChanged(remotePartyId, width, height);
			}

		}
	}
}
