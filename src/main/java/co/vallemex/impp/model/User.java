package co.vallemex.impp.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the messaging service as its replies give it: the service's user id, the user name
 * (the app's user name) and the IM client id.
 */
public class User {
	public String userId;
	public String userName;
	public String clientId;

	/**
	 * id, username and clientId must all be present, else this throws JSONException.
	 */
	public User(JSONObject json) throws JSONException {
		userId = json.getString("id");
		userName = json.getString("username");
		clientId = json.getString("clientId");
	}
}
