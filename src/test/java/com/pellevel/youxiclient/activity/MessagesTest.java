package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import co.vallemex.impp.activity.ChatActivity;
import co.vallemex.impp.im.controller.IMManager;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void userDetailShowsTheUserAndTheMessageCentreTheNoticesThatOpenTheirSubject() throws Exception {
		StandIns.account("15100000013", "丁十三", "pass13");
		StandIns.imLogin("15100000013", "pass13", "丁十三");
		UserDeatil_Activity byName = Robolectric.buildActivity(UserDeatil_Activity.class,
				new Intent().putExtra("userByname", true).putExtra("userName", "丁十三")).setup().get();
		await(() -> "丁十三".equals(((TextView) byName.findViewById(R.id.username)).getText().toString()));

		// 聊天: the chats, as a home page's 留言 begins one
		MyMessager_Activity messages = Robolectric.buildActivity(MyMessager_Activity.class).setup().get();
		IMManager im = IMManager.getInstance(messages);
		im.addChat("AIM5100000000000013");
		im.notifyChatUpdated();
		ListView chats = (ListView) messages.findViewById(R.id.im_chats);
		assertEquals("AIM5100000000000013", chats.getAdapter().getItem(0));
		chats.performItemClick(null, 0, 0);
		assertEquals(ChatActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

		// 系统消息: newest first; a notice opens the news or opera it names
		((TabHost) messages.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView notices = MyFootmarkTest.list(messages, 1);
		await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 4);
		assertEquals("昆曲周开幕", ((TextView) notices.getAdapter().getView(1, null, notices).findViewById(R.id.title)).getText());
		assertEquals("newsId=2", MyFootmarkTest.opened(messages, notices, 1));
		assertEquals("operaId=3", MyFootmarkTest.opened(messages, notices, 2));
	}
}
