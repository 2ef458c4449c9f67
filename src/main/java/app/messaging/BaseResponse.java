package app.messaging;

import org.json.JSONObject;

/**
 * A JSON reply; subclasses read their fields from it.
 */
public class BaseResponse {
	public final JSONObject json;

	/**
	 * Subclasses need a public (JSONObject) constructor, because HttpExecutor builds responses
	 * through it by reflection.
	 */
	public BaseResponse(JSONObject json) {
		this.json = json;
	}
}
