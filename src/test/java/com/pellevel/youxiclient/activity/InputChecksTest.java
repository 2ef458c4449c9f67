/*
 * Checks that the comment, rating and ticket order screens reject bad input before sending it:
 * each refusal must show the given toast, keep the screen open and start no other screen, as
 * refused asserts. The ticket test also steps the ticket count to its limit and goes through the
 * invoice and address checks of order creation.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.next;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the comment, rating and ticket order screens refuse before they send anything. */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

	/**
	 * Clicks the button, then asserts all three signs of a refusal; a screen that toasts and still
	 * moves on fails on the started intent.
	 */
	static void refused(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void commentAndRatingChecks() throws Exception {
		StandIns.account("13900000006", "乙查一", "secret1");
		StandIns.login("13900000006", "secret1");
		// One intent serves both the comment and the rating screen: subject type 1, opera 5, an
		// empty discussId and requestCode 2000.
		Intent opera5 = new Intent().putExtra("subjectType", 1).putExtra("subjectId", "5").putExtra("discussId", "").putExtra("requestCode", 2000);
		Appraise_Activity comment = Robolectric.buildActivity(Appraise_Activity.class, opera5).setup().get();
		refused(comment, R.id.cancle_send, "评论不能为空！");
		// Whitespace alone counts as empty, and 501 characters is one past the 500 the toast
		// names.
		comment.discuss_editetxt.setText("   ");
		refused(comment, R.id.cancle_send, "评论不能为空！");
		comment.discuss_editetxt.setText("好".repeat(501));
		refused(comment, R.id.cancle_send, "评论字数不能超过500字哦！");

		Appraise_Score_new_Activity score = Robolectric.buildActivity(Appraise_Score_new_Activity.class, opera5).setup().get();
		// Submitting before any score is chosen is refused.
		refused(score, R.id.header_conetnt, "不能打0分哦，谢谢!");
	}

	@Test
	public void ticketOrderChecks() throws Exception {
		StandIns.gateway();
		// an unknown opera has no screenings to choose: the screen closes
		Order_Ticket_Select_Activity none = Robolectric.buildActivity(Order_Ticket_Select_Activity.class, new Intent().putExtra("operaId", "99")).setup().get();
		await(none::isFinishing);

		// 1 to 99 tickets of 100 yuan
		Order_Ticket_Select_Activity select = Robolectric.buildActivity(Order_Ticket_Select_Activity.class, new Intent().putExtra("operaId", "5")).setup().get();
		// An adapter on the price grid means the screenings for opera 5 have loaded.
		await(() -> ((GridView) select.findViewById(R.id.price_gridview)).getAdapter() != null);
		// The first press shows 1; 99 presses of crease_image would reach 100 from there, so
		// ending at 99 shows the count is capped at 99, and 99 tickets at 100 yuan give ￥9900.00.
		select.findViewById(R.id.increase_image).performClick();
		assertEquals("1", text(select, R.id.countorder_tv));
		for (int i = 0; i < 99; i++)
			select.findViewById(R.id.crease_image).performClick();
		assertEquals("99", text(select, R.id.countorder_tv));
		assertEquals("￥9900.00", text(select, R.id.value_tv));
		select.findViewById(R.id.buy_bt).performClick();

		// SharedPreferencesData.detleAddress() runs before the order screen opens, and every later
		// commit that passes the invoice checks is refused for want of an address.
		SharedPreferencesData.detleAddress();
		OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class, next(select, OrderCreateActivity.class)).setup().get();
		assertEquals("￥9900.00", text(create, R.id.order_pricetv));
		refused(create, R.id.shangmenziqu_tv, "srroy！暂不支持上门自取");
		refused(create, R.id.order_commit_bt, "请选择收货地址!");
		// a company invoice needs its title; with the invoice off again it doesn't
		create.findViewById(R.id.open_invoice).performClick();
		create.findViewById(R.id.company_type).performClick();
		refused(create, R.id.order_commit_bt, "请填写发票抬头!");
		((EditText) create.findViewById(R.id.company_name)).setText("乙公司");
		// With a title filled in, the invoice check passes and the address check is the one hit.
		refused(create, R.id.order_commit_bt, "请选择收货地址!");
		((EditText) create.findViewById(R.id.company_name)).setText("");
		create.findViewById(R.id.open_invoice).performClick();
		refused(create, R.id.order_commit_bt, "请选择收货地址!");
	}
}
