/*
 * Follows a comment's author from an opera's comment list to their home page and on into chat: one
 * user posts a comment and goes offline, a second user opens that author's page, presses its
 * message button and sends a text, and the first user, logging in again, finds the conversation in
 * the message centre. The test waits until the first user's IM connection is offline before the
 * second user logs in. A second test checks that a page opened for an unknown user name closes
 * with a toast.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.next;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.vallemex.impp.activity.ChatActivity;
import co.vallemex.impp.im.controller.IMManager;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HisHomePageTest {

	@Test
	public void aCommentersAvatarOpensTheirPageAndItsMessageButtonAChatThatReachesThemAtTheirNextLogin() throws Exception {
		StandIns.account("15100000011", "丁十一", "pass11");
		StandIns.account("15100000012", "丁十二", "pass12");
		StandIns.imLogin("15100000011", "pass11", "丁十一");
		IMManager his = IMManager.getInstance(RuntimeEnvironment.getApplication());
		// Posts a comment on subject type 1, id 3 as the first user, the same opera the detail
		// page opens below.
		StandIns.call("discussion/post.json?subjectType=1&subjectId=3&content=%E5%A5%BD%E6%88%8F");
		his.disconnect();
		await(() -> !his.getAnIM().isOnline());
		StandIns.imLogin("15100000012", "pass12", "丁十二");

		OpearDetailActivity opera = Robolectric.buildActivity(OpearDetailActivity.class,
				new Intent().putExtra("operaId", "3")).setup().get();
		ListView comments = (ListView) opera.findViewById(R.id.pllb_listview);
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 2);
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			Object row = comments.getAdapter().getItem(i);
			// Every row is checked, and the avatar is clicked on each row whose Discussion was
			// published by 丁十一; rows whose item is not a Discussion are skipped.
			if (row instanceof DiscussionGetListResponse.Discussion && "丁十一".equals(((DiscussionGetListResponse.Discussion) row).publishUserName)) {
				comments.getAdapter().getView(i, null, comments).findViewById(R.id.image_heard).performClick();
			}
		}
		// getNextStartedActivity takes the first intent started, so with several matching rows the
		// page opened belongs to the first match.
		HisHomePage_Activity home = Robolectric.buildActivity(HisHomePage_Activity.class, shadowOf(opera).getNextStartedActivity()).setup().get();
		await(() -> "丁十一".equals(((TextView) home.findViewById(R.id.user_info)).getText().toString()));

		home.findViewById(R.id.liuyan_btn).performClick();
		// The chat intent does not appear at the click itself, so the test waits for one before
		// taking it.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent toChat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		((EditText) chat.findViewById(R.id.chat_input)).setText("您好，想请教唱腔");
		chat.findViewById(R.id.chat_send).performClick();

		// 丁十一 was offline: at his next login the text is there, under the sender's user name
		StandIns.imLogin("15100000011", "pass11", "丁十一");
		MyMessager_Activity messages = Robolectric.buildActivity(MyMessager_Activity.class).setup().get();
		ListView chats = (ListView) messages.findViewById(R.id.im_chats);
		// The chats list names the sender with the unread count in brackets, one message from 丁十二
		// here, and opening it must show that message prefixed by the sender.
		await(() -> chats.getAdapter().getCount() == 1 && "丁十二 (1)".equals(chats.getAdapter().getItem(0)));
		chats.performItemClick(null, 0, 0);
		ChatActivity read = Robolectric.buildActivity(ChatActivity.class, next(messages, ChatActivity.class)).setup().get();
		assertEquals("丁十二", text(read, R.id.chat_title));
		assertEquals("丁十二: 您好，想请教唱腔", ((ListView) read.findViewById(R.id.chat_messages)).getAdapter().getItem(0));
	}

	@Test
	public void anUnknownUserNameClosesThePage() throws Exception {
		StandIns.gateway();
		HisHomePage_Activity home = Robolectric.buildActivity(HisHomePage_Activity.class,
				new Intent().putExtra("userName", "丁无此人")).setup().get();
		// The page finishes by itself once the lookup fails; the toast is checked only after that.
		await(home::isFinishing);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
