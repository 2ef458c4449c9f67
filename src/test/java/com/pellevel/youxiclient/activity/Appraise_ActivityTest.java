/*
 * Comments on the detail screen of opera 3. Signed out, 我来评论 opens Appraise_Activity with its
 * input hidden, and signing in there shows it. A sent comment comes back through back() and adds a
 * row. Replying from that row opens the screen again with the text filled in as "//@name:text".
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.row;
import static com.dortalix.youxiclient.StandIns.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Appraise_ActivityTest {

	@Test
	public void commentAndReply() throws Exception {
		StandIns.messaging();
		StandIns.account("13900000002", "乙评二", "secret1");
		// Clearing USER-TOKEN makes the detail screen start signed out.
		HttpUtils.getHttpUtils().addhead("USER-TOKEN", null);
		OpearDetailActivity detail = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "3")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.pllb_listview);
		await(() -> rows(list) != null);
		// The row count before is kept, so that each new comment is checked as one more row.
		int shown = rows(list).getCount();

		// signed out, 我来评论 asks to sign in first
		detail.findViewById(R.id.pinglun_bt).performClick();
		ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		Appraise_Activity appraise = Robolectric.buildActivity(Appraise_Activity.class, open.intent).setup().get();
		assertFalse(appraise.findViewById(R.id.pinglun_linear).isShown());
		StandIns.signIn(appraise, "13900000002", "secret1");
		assertTrue(appraise.findViewById(R.id.pinglun_linear).isShown());
		appraise.discuss_editetxt.setText("好戏");
		appraise.findViewById(R.id.cancle_send).performClick();
		StandIns.back(appraise, detail, open.intent);
		assertEquals("讨论发表成功", ShadowToast.getTextOfLatestToast());
		await(() -> rows(list).getCount() == shown + 1);
		// Row 2 is the new comment: author, the 回复 link, the text and the time 刚刚.
		assertEquals(List.of("乙评二", "回复", "好戏", "刚刚"), row(list, 2));

		rows(list).getView(2, null, list).findViewById(R.id.hftv).performClick();
		open = shadowOf(detail).getNextStartedActivityForResult();
		appraise = Robolectric.buildActivity(Appraise_Activity.class, open.intent).setup().get();
		assertEquals("//@乙评二:好戏", appraise.discuss_editetxt.getText().toString());
		appraise.findViewById(R.id.cancle_send).performClick();
		StandIns.back(appraise, detail, open.intent);
		await(() -> rows(list).getCount() == shown + 2);
		// The reply also lands at position 2, and its text carries the quoted prefix.
		assertEquals("//@乙评二:好戏", row(list, 2).get(2));
	}
}
