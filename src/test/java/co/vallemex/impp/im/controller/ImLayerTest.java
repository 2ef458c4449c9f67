/*
 * Drives the app's IM layer end to end against the messaging service. Login_IM_Util signs a user
 * up or logs them in and brings IMManager online. A text sent from ChatActivity raises the
 * receiver's unread badge, which clears when the receiver opens that chat. start resets the IM
 * singletons and the static badge count before each test, because they outlive a test's
 * application. find waits for UserManager's asynchronous search to fill its list.
 */
package co.vallemex.impp.im.controller;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import co.vallemex.impp.activity.ChatActivity;
import co.vallemex.impp.activity.Login_IM_Util;
import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.model.Chat;
import co.vallemex.impp.model.User;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dorrevex.social.IAnSocialCallback;
import com.example.youxiclient.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImLayerTest {
	private Context context;

	@Before
	public void start() throws Exception {
		StandIns.messaging();
		context = RuntimeEnvironment.getApplication();
		StandIns.freshIm();
		// badgeCount is static, so a count left by an earlier test would break the == 1 check
		// below.
		Login_IM_Util.badgeCount = 0;
	}

	private List<User> find(String userName) throws InterruptedException {
		List<User> found = new ArrayList<User>();
		// The search answers asynchronously; await idles the main looper until the list is filled,
		// for at most 500 × 20 ms, about 10 s.
		UserManager.getInstance(context).findUserByName(userName, found::addAll);
		await(() -> !found.isEmpty());
		return found;
	}

	@Test
	public void anUnknownUserSignsUpAKnownOneLogsInAndIMIsOnline() throws Exception {
		IMManager im = IMManager.getInstance(context);
		new Login_IM_Util(context, null, "zhang", true);
		await(() -> im.getAnIM().isOnline());
		// The current client id must equal the id the service stores for zhang, which shows that
		// the login used the user the sign-up created.
		assertEquals(find("zhang").get(0).clientId, im.getCurrentClientId());

		// zhang is known now: the sign-up fails and the login after it connects again
		im.getAnIM().disconnect();
		// Waiting for offline first stops the next await from passing on the old connection.
		await(() -> !im.getAnIM().isOnline());
		new Login_IM_Util(context, null, "zhang", true);
		// Both being online and the isLogin_IM flag must hold, so the check covers the login step
		// and not only a reconnect.
		await(() -> im.getAnIM().isOnline() && DataUtil.isLogin_IM);
		assertEquals(find("zhang").get(0).clientId, im.getCurrentClientId());
	}

	@Test
	public void aTextRaisesTheReceiversUnreadCountUntilTheChatIsOpened() throws Exception {
		// bob, online through an IM layer of his own
		final JSONObject[] signedUp = new JSONObject[1];
		UserManager.getInstance(context).signUp("bob", Login_IM_Util.password, new IAnSocialCallback() {
			public void onSuccess(JSONObject json) {
				signedUp[0] = json;
			}

			public void onFailure(JSONObject json) {
			}
		});
		await(() -> signedUp[0] != null);
		IMManager bob = new IMManager(context);
		// bob is a second IMManager built directly rather than the singleton, so two clients run
		// in one process. connect takes the clientId from the sign-up reply's response.user.
		bob.connect(new User(signedUp[0].getJSONObject("response").getJSONObject("user")).clientId);
		// The static badge view is set to a plain TextView so that the number it shows can be read
		// below.
		AppBaryx.badgeCount_tv = new TextView(context);

		// alice signs in and opens a chat with bob as his home page's message button does
		IMManager alice = IMManager.getInstance(context);
		new Login_IM_Util(context, null, "alice", true);
		await(() -> alice.getAnIM().isOnline() && bob.getAnIM().isOnline());
		// The chat with bob is added and announced before it is passed to ChatActivity in the
		// intent extra "chat".
		Chat chat = alice.addChat(find("bob").get(0).clientId);
		alice.notifyChatUpdated();
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class,
				new Intent(context, ChatActivity.class).putExtra("chat", chat)).setup().get();
		((EditText) screen.findViewById(R.id.chat_input)).setText("明晚的票还有吗");
		screen.findViewById(R.id.chat_send).performClick();

		// One text from alice must raise bob's unread count to 1. The count is checked in three
		// places: the static field, the "badgeCount" key of the userinfo preferences, and the
		// badge view's text.
		await(() -> Login_IM_Util.badgeCount == 1);
		assertEquals(1, context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("badgeCount", 0));
		assertEquals("1", AppBaryx.badgeCount_tv.getText().toString());
		Chat bobsChat = bob.addChat(alice.getCurrentClientId());
		// The received text must be the first message of bob's chat with alice.
		assertEquals("明晚的票还有吗", bobsChat.messages.get(0).text);

		// Opening the chat clears the count. The default of -1 in the preference read shows that 0
		// was written, not merely left absent.
		bob.setChatOnScreen(bobsChat);
		assertEquals(0, Login_IM_Util.badgeCount);
		assertEquals(0, context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("badgeCount", -1));
	}
}
