package co.vallemex.impp.im.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;
import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.model.Chat;
import co.vallemex.impp.model.User;

import com.dortalix.youxiclient.widget.AppBaryx;
import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.AnPushType;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;
import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.AnIMGetSessionInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;
import com.dorrevex.im.callback.AnIMMessage;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;
import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;
import com.dorrevex.im.callback.AnIMUnbindAnPushServiceCallbackData;
import com.dorrevex.im.callback.IAnIMCallback;
import com.dorrevex.push.AnPush;
import com.dorrevex.push.IAnPushCallback;
import com.dorrevex.utils.DeviceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.json.JSONObject;

/**
 * The IM connection of the signed-in user and the chats with other clients. What arrives goes
 * into its chat; while that chat is not on screen it counts as unread (Login_IM_Util.badgeCount,
 * kept in the preferences "userinfo" and shown on the header badge). Observers hear of every
 * change on the main thread.
 */
public class IMManager extends Observable implements IAnIMCallback {
	private static IMManager instance;
	private final Context context;
	private final AnIM anIM;
	/**
	 * receivedMessage and messageSent post here, so chats, toasts and views change on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Insertion order keeps chats in the order they were begun, and getChats returns them in that
	 * order.
	 */
	private final Map<String, Chat> chats = new LinkedHashMap<String, Chat>();
	private List<JSONObject> topics = new ArrayList<JSONObject>();
	/** the client id of the chat on screen, null when none is */
	private String chatOnScreen;
	/** the senders not met before whose user has been looked up */
	private final Set<String> lookedUp = new HashSet<String>();

	/**
	 * appKey runs before the AnIM is made, so any youxi.im host is set first.
	 */
	IMManager(Context context) {
		this.context = context.getApplicationContext();
		anIM = new AnIM(appKey(this.context));
		anIM.setCallback(this);
	}

	public static synchronized IMManager getInstance(Context context) {
		if (instance == null) {
			instance = new IMManager(context);
		}
		return instance;
	}

	/**
	 * The messaging app key (manifest meta-data com.dorrevex.APP_KEY). The SDK's host is pointed at
	 * the system property youxi.im when it is set.
	 */
	public static String appKey(Context context) {
		// Checked on every call, so whichever client is built with the key sees the host.
		String host = System.getProperty("youxi.im");
		if (host != null) {
			DeviceManager.setHost(host);
		}
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("com.dorrevex.APP_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void connect(String clientId) {
		anIM.connect(clientId);
	}

	public AnIM getAnIM() {
		return anIM;
	}

	public String getCurrentClientId() {
		return anIM.getCurrentClientId();
	}

	/**
	 * Fetches the topics the client is a member of.
	 */
	public void fetchAllRemoteTopic() {
		// A null callback sends the result to getTopicList below.
		anIM.getTopicList(null);
	}

	/**
	 * Registers the device for push and binds the client to its AnID, so that messages reach it
	 * while offline; the outcome comes back through bindAnPushService.
	 */
	public void bindAnPush() {
		// Registers under the client id the SDK has now, so this belongs after connect.
		AnPush.getInstance(context).register(anIM.getCurrentClientId(), new IAnPushCallback() {
			public void register(boolean isError, String anId, ArrownockException e) {
				// On a failed registration nothing is bound and nothing is reported.
				if (!isError) {
					// A null callback routes the bind result to bindAnPushService below.
					anIM.bindAnPushService(anId, AnPushType.AnPushTypeAndroid, null);
				}
			}

			public void clearMute(boolean isError, ArrownockException e) {
			}

			public void setSilentPeriod(boolean isError, ArrownockException e) {
			}
		});
	}

	/**
	 * The chat with a client, begun when there is none yet.
	 */
	public Chat addChat(String clientId) {
		// Keyed by client id, so repeated calls give the same Chat object.
		Chat chat = chats.get(clientId);
		if (chat == null) {
			chat = new Chat(clientId);
			chats.put(clientId, chat);
		}
		return chat;
	}

	public List<Chat> getChats() {
		// A copy, so callers can hold or iterate it while chats change.
		return new ArrayList<Chat>(chats.values());
	}

	public void notifyChatUpdated() {
		// Without setChanged, Observable's notifyObservers does nothing.
		setChanged();
		notifyObservers();
	}

	public void sendMessage(Chat chat, String text) {
		// The message is listed as sent at once. A failure shows only later, as a toast from
		// messageSent.
		anIM.sendMessage(chat.clientId, text);
		chat.messages.add(new Chat.Message(true, text));
		notifyChatUpdated();
	}

	/**
	 * The chat now on screen (null when it leaves): its messages are read, and what arrives in it
	 * is read at once.
	 */
	public void setChatOnScreen(Chat chat) {
		chatOnScreen = chat == null ? null : chat.clientId;
		// Takes this chat's unread off the badge: badge 5 with 2 unread here becomes 3.
		if (chat != null && chat.unread > 0) {
			setBadgeCount(Login_IM_Util.badgeCount - chat.unread);
			chat.unread = 0;
			notifyChatUpdated();
		}
	}

	/**
	 * Disconnects and forgets the chats.
	 */
	public void disconnect() {
		anIM.disconnect();
		// The badge count and its preference keep their value.
		chats.clear();
		chatOnScreen = null;
	}

	private void setBadgeCount(int count) {
		Login_IM_Util.badgeCount = count;
		// commit writes synchronously. Both callers reach this on the main thread.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putInt("badgeCount", count).commit();
		TextView badge = AppBaryx.badgeCount_tv;
		if (badge != null) {
			// Shown for any non-zero count, hidden at zero.
			badge.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
			badge.setText(String.valueOf(count));
		}
	}

	@Override
	public void receivedMessage(final AnIMMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				UserManager users = UserManager.getInstance(context);
				// A name equal to the client id means the user is unknown. lookedUp.add lets each
				// sender be looked up only once, even when nobody is found.
				if (users.getUserName(message.getFrom()).equals(message.getFrom()) && lookedUp.add(message.getFrom())) {
					// a sender not met yet: look the user up once, so that the chat shows its name
					users.findUserByClientId(message.getFrom(), new UserManager.FetchUserCallback() {
						public void onFinish(List<User> data) {
							// Redraws so the chat list and title pick up the name now cached in
							// UserManager.
							notifyChatUpdated();
						}
					});
				}
				Chat chat = addChat(message.getFrom());
				chat.messages.add(new Chat.Message(false, message.getMessage()));
				// equals is called on chat.clientId, so a null chatOnScreen counts as off screen.
				if (!chat.clientId.equals(chatOnScreen)) {
					chat.unread++;
					// Grows by one per message, together with chat.unread.
					setBadgeCount(Login_IM_Util.badgeCount + 1);
				}
				notifyChatUpdated();
			}
		});
	}

	@Override
	public void messageSent(final AnIMMessageSentCallbackData data) {
		// A success needs nothing, since sendMessage already added the message.
		if (data.isError()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "消息发送失败: " + data.getException().getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void getTopicList(AnIMGetTopicListCallbackData data) {
		if (!data.isError()) {
			// Kept only on success. An error leaves the previous list.
			topics = data.getTopicList();
		}
	}

	@Override
	public void statusUpdate(AnIMStatusUpdateCallbackData data) {
	}

	@Override
	public void getTopicInfo(AnIMGetTopicInfoCallbackData data) {
	}

	@Override
	public void getClientsStatus(AnIMGetClientsStatusCallbackData data) {
	}

	@Override
	public void getSessionInfo(AnIMGetSessionInfoCallbackData data) {
	}

	@Override
	public void removeClientsFromTopic(AnIMRemoveClientsCallbackData data) {
	}

	@Override
	public void bindAnPushService(AnIMBindAnPushServiceCallbackData data) {
	}

	@Override
	public void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData data) {
	}
}
