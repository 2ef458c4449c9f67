/*
 * Turns a JSON reply into SUCCESS when its status or success field equals ok, ignoring case, and
 * into FAIL otherwise, including when both are absent.
 */
package app.messaging;

import org.json.JSONObject;

public class StatusResponse extends BaseResponse {

	public Status status;

	public StatusResponse(JSONObject json) {
		super(json);
		if ("ok".equalsIgnoreCase(json.optString("status")) || "ok".equalsIgnoreCase(json.optString("success"))) {
			status = Status.SUCCESS;
		} else {
			status = Status.FAIL;
		}
	}

	public enum Status {
		SUCCESS, FAIL
	}
}
