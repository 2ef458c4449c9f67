package co.vallemex.impp.controller;

import android.content.Context;

import co.vallemex.impp.im.controller.IMManager;
import co.vallemex.impp.model.User;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.social.AnSocial;
import com.dorrevex.social.AnSocialFile;
import com.dorrevex.social.AnSocialMethod;
import com.dorrevex.social.IAnSocialCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;

/**
 * The signed-in user of the messaging service and the social calls about users (sign-up, login,
 * friends, photo, search by user name) through AnSocial; their callbacks run on the main thread.
 */
public class UserManager {
	private static UserManager instance;
	private final Context context;
	private final AnSocial anSocial;
	private User currentUser;
	/** the users met so far (the current one, friends, search results) by client id */
	private final Map<String, User> users = new HashMap<String, User>();

	public interface FetchUserCallback {
		void onFinish(List<User> data);
	}

	/**
	 * An ArrownockException from AnSocial becomes an unchecked IllegalStateException, so
	 * getInstance fails rather than returning a manager without a client.
	 */
	private UserManager(Context context) {
		this.context = context.getApplicationContext();
		try {
			anSocial = new AnSocial(this.context, IMManager.appKey(this.context));
		} catch (ArrownockException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * There is one manager per process, holding the application context rather than an activity.
	 */
	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}

	public void signUp(String userName, String password, IAnSocialCallback callback) {
		send("users/create.json", AnSocialMethod.POST, params("username", userName, "password", password), callback);
	}

	public void login(String userName, String password, IAnSocialCallback callback) {
		send("users/auth.json", AnSocialMethod.POST, params("username", userName, "password", password), callback);
	}

	/**
	 * user must not be null. It is also recorded so that getUserName resolves its client id.
	 */
	public void setCurrentUser(User user) {
		currentUser = user;
		users.put(user.clientId, user);
	}

	/**
	 * Fetches the current user's friends; the callback, when given, gets them.
	 */
	public void fetchMyRemoteFriend(FetchUserCallback callback) {
		// Needs a current user. Before setCurrentUser or after logout this throws
		// NullPointerException.
		send("friends/list.json", AnSocialMethod.GET, params("user_id", currentUser.userId), new UsersReply("friends", callback));
	}

	public void updateMyPhoto(byte[] photo, IAnSocialCallback callback) {
		send("users/update.json", AnSocialMethod.POST,
				params("user_id", currentUser.userId, "photo", new AnSocialFile("photo.jpg", photo)), callback);
	}

	/**
	 * Looks the user up by user name; the callback gets the users found, none on failure.
	 */
	public void findUserByName(String userName, FetchUserCallback callback) {
		send("users/search.json", AnSocialMethod.GET, params("username", userName), new UsersReply("users", callback));
	}

	/**
	 * Looks the user of a client id up; the callback gets the users found, none on failure.
	 */
	public void findUserByClientId(String clientId, FetchUserCallback callback) {
		send("users/search.json", AnSocialMethod.GET, params("clientId", clientId), new UsersReply("users", callback));
	}

	/**
	 * Leaves IM: disconnects and forgets the user and the chats.
	 */
	public void logout() {
		// The users map is kept, so names still resolve after logout. IM disconnect drops the
		// chats.
		currentUser = null;
		IMManager.getInstance(context).disconnect();
	}

	/**
	 * The user name of a client met so far, else the client id.
	 */
	public String getUserName(String clientId) {
		User user = users.get(clientId);
		return user != null ? user.userName : clientId;
	}

	/**
	 * SDK errors raised while sending go to ApiClient.reportError with the same callback, instead
	 * of propagating.
	 */
	private void send(String path, AnSocialMethod method, Map<String, Object> params, IAnSocialCallback callback) {
		try {
			anSocial.sendRequest(path, method, params, callback);
		} catch (ArrownockException e) {
			ApiClient.reportError(e.getMessage(), e.getErrorCode(), callback);
		}
	}

	/**
	 * Takes alternating keys and values, and keys must be Strings. For example params("a", 1, "b",
	 * 2) gives {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> params(Object... pairs) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/** Turns a reply's list of users (response.<key>) into Users for a FetchUserCallback. */
	private class UsersReply implements IAnSocialCallback {
		private final String key;
		private final FetchUserCallback callback;

		UsersReply(String key, FetchUserCallback callback) {
			this.key = key;
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject json) {
			List<User> list = new ArrayList<User>();
			try {
				// A missing key or a malformed user ends the loop, but the users parsed before it
				// are still delivered.
				JSONArray array = json.getJSONObject("response").getJSONArray(key);
				for (int i = 0; i < array.length(); i++) {
					User user = new User(array.getJSONObject(i));
					// A later reply replaces the cached user with the same client id.
					users.put(user.clientId, user);
					list.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (callback != null) {
				callback.onFinish(list);
			}
		}

		@Override
		public void onFailure(JSONObject json) {
			// The callback is optional. A failure delivers an empty list, never null.
			if (callback != null) {
				callback.onFinish(new ArrayList<User>());
			}
		}
	}
}
