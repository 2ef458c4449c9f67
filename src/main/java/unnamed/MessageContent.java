package unnamed;

/**
 * What a PUBLISH carries: its quality of service (0 to 2), duplicate and retained flags, and the
 * payload bytes.
 */
public class MessageContent {
	byte qosLevel = 0;
	boolean duplicate = false;
	boolean retained = false;
	byte[] payload = new byte[0];

	public void setQos(byte qos) {
		this.qosLevel = qos;
	}

	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	public void setRetained(boolean retained) {
		this.retained = retained;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
