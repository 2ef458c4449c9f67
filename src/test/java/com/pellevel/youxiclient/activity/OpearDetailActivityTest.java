/*
 * A Robolectric test of OpearDetailActivity for opera 2 while logged out. Another account first
 * posts 21 comments and a grade of 3. The test then checks the visit count, the header row,
 * comment paging, and the intents and request codes each button starts. visits() reads the count
 * straight from the gateway's opera/getDetail.json with no token.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.call;
import static com.dortalix.youxiclient.StandIns.enc;
import static com.dortalix.youxiclient.StandIns.next;
import static com.dortalix.youxiclient.StandIns.row;
import static com.dortalix.youxiclient.StandIns.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpearDetailActivityTest {

	static long visits(int operaId) throws Exception {
		// A null second argument to call sends the request without a user token.
		return call("opera/getDetail.json?operaId=" + operaId, null).getAsJsonObject("item").get("visitCount").getAsLong();
	}

	@Test
	public void operaDetail() throws Exception {
		String other = StandIns.account("13900000001", "乙评一", "secret1");
		for (int i = 1; i <= 21; i++)
			call("discussion/post.json?subjectType=1&subjectId=2&content=" + enc("第" + i + "条"), other);
		call("discussion/markGrade.json?subjectType=1&subjectId=2&grade=3", other);
		// Clearing the token makes the screen under test run logged out.
		HttpUtils.getHttpUtils().addhead("USER-TOKEN", null);
		long visits = visits(2);

		OpearDetailActivity detail = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "2")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.pllb_listview);
		await(() -> rows(list) != null);
		assertEquals(visits + 1, visits(2));
		// Row 0 is the header: the one grade of 3 gives 3.0分, and the 21 comments give 21条评论.
		assertTrue(row(list, 0).containsAll(List.of("牡丹亭", "场馆：西城戏楼", "3.0分", "21条评论", "100.0%", "评分")));
		// the newest 20 comments, then the one before them
		assertEquals(22, rows(list).getCount());
		assertEquals(List.of("乙评一", "回复", "第21条", "刚刚"), row(list, 2));
		ListAdapter all = list.getAdapter();
		// The list adapter's last view is the load-more footer; tapping it brings the oldest
		// comment.
		all.getView(all.getCount() - 1, null, list).performClick();
		await(() -> rows(list).getCount() == 23);
		assertEquals("第1条", row(list, 22).get(2));

		// the ticket button does nothing before the opera has answered
		OpearDetailActivity early = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "2")).create().get();
		early.findViewById(R.id.buyt_bt).performClick();
		assertNull(shadowOf(early).getNextStartedActivity());
		detail.findViewById(R.id.buyt_bt).performClick();
		// Once the detail has answered, the ticket button passes the opera id and its thumbnail
		// URL on.
		Intent tickets = next(detail, Order_Ticket_Select_Activity.class);
		assertEquals("2", tickets.getStringExtra("operaId"));
		assertEquals(detail.op.body.item.thumbPictureUrl, tickets.getStringExtra("thumbPictureUrl"));
		detail.findViewById(R.id.pinglun_bt).performClick();
		// The 评论 button starts the comment screen for result with request code 2000.
		assertEquals(2000, shadowOf(detail).getNextStartedActivityForResult().requestCode);
		rows(list).getView(0, null, list).findViewById(R.id.pingfen_lin).performClick();
		// The logged-out viewer has no grade of its own, so 0 is passed rather than the -1 the
		// test reads as default.
		assertEquals(0, next(detail, Appraise_Score_new_Activity.class).getIntExtra("grade", -1));
		View comment = rows(list).getView(2, null, list);
		comment.findViewById(R.id.hftv).performClick();
		Intent reply = next(detail, Appraise_Activity.class);
		// A reply passes request code 1000 and the replied comment's content, here 第21条.
		assertEquals(1000, reply.getIntExtra("requestCode", 0));
		assertEquals("第21条", reply.getStringExtra("content"));
		comment.findViewById(R.id.image_heard).performClick();
		// Tapping the avatar opens the commenter's home page by user name.
		assertEquals("乙评一", next(detail, HisHomePage_Activity.class).getStringExtra("userName"));
	}
}
