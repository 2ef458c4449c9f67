package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void theMessageIconOpensTheLoginThenTheMessageCentreWhoseNoticesOpenTheirSubject() throws Exception {
		StandIns.account("15100000013", "丁十三", "pass13");
		// logged out, the header's message icon opens the login screen, which signs the new user up for chat
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.header_count).performClick();
		// The login started by the icon is driven to completion here.
		StandIns.imLogin(next(main, LoginActivity.class), "15100000013", "pass13", "丁十三");
		// Opening the profile by name confirms the new user exists before the icon is tapped
		// again.
		UserDeatil_Activity byName = Robolectric.buildActivity(UserDeatil_Activity.class,
				new Intent().putExtra("userByname", true).putExtra("userName", "丁十三")).setup().get();
		await(() -> "丁十三".equals(((TextView) byName.findViewById(R.id.username)).getText().toString()));

		// logged in, the icon opens the message centre with its tabs 聊天 and 系统消息
		main.findViewById(R.id.header_count).performClick();
		MyMessager_Activity messages = Robolectric.buildActivity(MyMessager_Activity.class, next(main, MyMessager_Activity.class)).setup().get();
		assertTrue(StandIns.texts(messages.findViewById(android.R.id.tabhost), false).containsAll(Arrays.asList("聊天", "系统消息")));
		assertNotNull(messages.findViewById(R.id.im_chats));

		// 系统消息: newest first; a notice opens the news or opera it names
		((TabHost) messages.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView notices = MyFootmarkTest.list(messages, 1);
		// The count includes the pull header and the load-more footer, so the two notices sit at
		// positions 1 and 2.
		await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 4);
		assertEquals("昆曲周开幕", ((TextView) notices.getAdapter().getView(1, null, notices).findViewById(R.id.title)).getText());
		assertEquals("newsId=2", MyFootmarkTest.opened(messages, notices, 1));
		assertEquals("operaId=3", MyFootmarkTest.opened(messages, notices, 2));

		// the session expires: a pull is refused with 401 and asks for a login; backed out of it, a second pull asks again
		main.getSharedPreferences("userinfo", 0).edit().putString("accessToken", "expired").commit();
		main.findViewById(R.id.header_count).performClick();
		// A stored token is enough for the icon to open the message centre; the expiry only shows
		// on a refused pull.
		next(main, MyMessager_Activity.class);
		StandIns.pull(notices);
		next(messages, LoginActivity.class);
		// The second pull shows that backing out of the login does not silence later refusals.
		StandIns.pull(notices);
		next(messages, LoginActivity.class);
	}
}
