package com.dorrevex.social;

import org.json.JSONObject;

/**
 * Result of an AnSocial request: the whole JSON reply on success, or a JSON object whose "meta"
 * holds the failure's "message" (and "status" "fail" when the service was not reached).
 */
public interface IAnSocialCallback {
	void onSuccess(JSONObject response);

	void onFailure(JSONObject response);
}
