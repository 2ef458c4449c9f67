/*
 * Drives the account screen's order list from start to end. Two unpaid ticket orders are made
 * through the API, the user logs in, and the list is opened from the mine tab. The newest order is
 * then paid through its detail, re-pay and pay screens, and the older one is cancelled with a
 * typed reason. Each screen is built from the intent its predecessor started, so the steps only
 * work in this order. The list is read again after each change to check the states the server now
 * reports.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.call;
import static com.dortalix.youxiclient.StandIns.enc;
import static com.dortalix.youxiclient.StandIns.next;
import static com.dortalix.youxiclient.StandIns.popup;
import static com.dortalix.youxiclient.StandIns.row;
import static com.dortalix.youxiclient.StandIns.rows;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 账户: MyAccountActivity's TicketRecordFragment → OrderStateDeatilActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordsTest {

	@Test
	public void orderRecords() throws Exception {
		String token = StandIns.account("13900000005", "乙票二", "secret1");
		// The ticket id is appended last, so one query string serves both orders. The name and
		// address are URL-encoded because they are not ASCII.
		String order = "order/createTicketOrder.json?purchaseCount=1&recieverName=" + enc("乙收") + "&recieverPhone=13900000005&recieverAddress=" + enc("示例路3号") + "&ticketId=";
		call(order + "511", token);
		call(order + "411", token);
		StandIns.login("13900000005", "secret1");
		MainActivity main = StandIns.mineTab();
		main.findViewById(R.id.fragment_my_center_zhanghu).performClick();
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, next(main, MyAccountActivity.class)).setup().get();
		ListView list = (ListView) account.findViewById(R.id.pull_refresh_list);
		// The list loads in the background, so the rows are read only once rows(list) gives
		// something.
		await(() -> rows(list) != null);
		// Rows are newest first, so row 0 is the order made second, for ticket 411.
		assertTrue(row(list, 0).contains("白蛇传") && row(list, 0).contains("状态：待支付"));
		assertTrue(row(list, 1).contains("帝女花") && row(list, 1).contains("状态：待支付"));

		// the newest is paid from its detail
		rows(list).getView(0, null, list).performClick();
		OrderStateDeatilActivity detail = Robolectric.buildActivity(OrderStateDeatilActivity.class, next(account, OrderStateDeatilActivity.class)).setup().get();
		assertEquals("待支付", text(detail, R.id.order_state));
		assertTrue(detail.findViewById(R.id.order_state_dzf_lin).isShown());
		detail.findViewById(R.id.confirm_bt).performClick();
		OrderCommit_ByMineActivity payAgain = Robolectric.buildActivity(OrderCommit_ByMineActivity.class, next(detail, OrderCommit_ByMineActivity.class)).setup().get();
		payAgain.findViewById(R.id.topay_bt).performClick();
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, next(payAgain, OrderPayActivity.class)).setup().get();
		// The order id is the re-pay screen's order_id text with its label prefix dropped.
		OrderTicketTest.paid(pay, text(payAgain, R.id.order_id).substring("订单编号：".length()), "tenpay_wap");
		assertTrue(pay.isFinishing() && payAgain.isFinishing() && detail.isFinishing());

		// the other is cancelled with a reason of one's own
		rows(list).getView(1, null, list).performClick();
		OrderStateDeatilActivity detail2 = Robolectric.buildActivity(OrderStateDeatilActivity.class, next(account, OrderStateDeatilActivity.class)).setup().get();
		detail2.findViewById(R.id.cancel_bt).performClick();
		// Confirming the cancel prompt is what opens the cancel screen.
		popup().findViewById(R.id.confirm_popu_bt).performClick();
		Cancle_OrderActivity cancel = Robolectric.buildActivity(Cancle_OrderActivity.class, next(detail2, Cancle_OrderActivity.class)).setup().get();
		assertEquals("￥100.00", text(cancel, R.id.order_money));
		cancel.findViewById(R.id.cancle_why).performClick();
		((ListView) popup().findViewById(R.id.populistview)).performItemClick(null, 3, 3);
		cancel.why_editetxt.setText("时间冲突");
		cancel.findViewById(R.id.confirm_btn).performClick();
		// This second confirm popup comes from the cancel screen's own submit, not from the detail
		// screen.
		popup().findViewById(R.id.confirm_popu_bt).performClick();
		await(cancel::isFinishing);
		assertTrue(detail2.isFinishing());
		// Row 1 changes only after the server has cancelled the order and the list reloads, so the
		// test waits here rather than asserting at once.
		await(() -> row(list, 1).contains("状态：交易取消"));
		// The paid order in row 0 now reads as awaiting delivery rather than awaiting payment.
		assertTrue(row(list, 0).contains("状态：待发货"));
	}
}
