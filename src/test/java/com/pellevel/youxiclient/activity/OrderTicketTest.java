/*
 * Follows a ticket purchase from an opera's detail page through to payment. A receiving address is
 * stored through the API, and the user picks a screening, a price and a count. The user then
 * chooses the address on the order screen, turns an invoice on and off again, commits and pays.
 * The static paid helper, which OrderRecordsTest also uses, settles an order outside the app and
 * then feeds the pay page's WebView the URL that ends the flow. Each screen is built from the
 * intent its predecessor started, so the chain stops at the first screen that fails to start the
 * next.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.call;
import static com.dortalix.youxiclient.StandIns.enc;
import static com.dortalix.youxiclient.StandIns.next;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.example.youxiclient.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Order_Ticket_Select_Activity → OrderCreateActivity → OrderCommitActivity → OrderPayActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderTicketTest {

	/** Marks the order paid as the billing service would, and moves the pay page to the URL the app watches for. */
	static void paid(OrderPayActivity pay, String orderId, String channel) throws Exception {
		// Asserted here so that a rejected id fails at this point rather than later, when the
		// screens are expected to close.
		assertTrue(StandIns.gateway().markPaid(orderId));
		WebView web = (WebView) pay.findViewById(R.id.order_webview);
		// Calls the client's shouldOverrideUrlLoading directly, as a navigation would, with the
		// base URL plus partypay/, the channel and the order id. Nothing is actually loaded into
		// the WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandIns.gateway().baseUrl() + "partypay/" + channel + "?orderId=" + orderId);
	}

	@Test
	public void ticketOrder() throws Exception {
		String token = StandIns.account("13900000004", "乙票一", "secret1");
		// This becomes the account's only saved address, which is why the picker's row 0 is this
		// one later.
		call("user/updateReceiveAddress.json?receiverName=" + enc("乙收") + "&region=" + enc("北京市东城区") + "&address=" + enc("示例路2号")
				+ "&phone=13900000004&postCode=100000", token);
		StandIns.login("13900000004", "secret1");
		// Removes any locally kept address, so the order screen's address comes from the pick
		// below.
		SharedPreferencesData.detleAddress();
		OpearDetailActivity detail = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "2")).setup().get();
		// The op field is set once the opera has loaded, and only then is the buy button clicked.
		await(() -> detail.op != null);
		detail.findViewById(R.id.buyt_bt).performClick();

		// screening 21 and its prices 120 and 288.50 yuan; three of the first, then two of the second
		Order_Ticket_Select_Activity select = Robolectric.buildActivity(Order_Ticket_Select_Activity.class, next(detail, Order_Ticket_Select_Activity.class)).setup().get();
		GridView prices = (GridView) select.findViewById(R.id.price_gridview);
		await(() -> prices.getAdapter() != null);
		assertEquals(2, ((GridView) select.findViewById(R.id.time_gridview)).getAdapter().getCount());
		// Each crease_image click adds one ticket. Starting from one, two clicks give 3 × 120 =
		// ￥360.00.
		select.findViewById(R.id.crease_image).performClick();
		select.findViewById(R.id.crease_image).performClick();
		assertEquals("￥360.00", text(select, R.id.value_tv));
		View second = prices.getAdapter().getView(1, null, prices);
		assertEquals("288.50元", ((TextView) second.findViewById(R.id.price_tv)).getText().toString());
		// Selecting the second price starts the count over at one. Two more crease_image clicks
		// then give 3 × 288.50 = 865.50 rather than five tickets.
		second.performClick();
		select.findViewById(R.id.crease_image).performClick();
		select.findViewById(R.id.crease_image).performClick();
		assertEquals("￥865.50", text(select, R.id.value_tv));
		// increase_image takes one ticket away: 2 × 288.50 = 577.00, and this count is carried to
		// the order screen.
		select.findViewById(R.id.increase_image).performClick();
		assertEquals("￥577.00", text(select, R.id.value_tv));
		select.findViewById(R.id.buy_bt).performClick();

		OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class, next(select, OrderCreateActivity.class)).setup().get();
		assertEquals("你选择了2张288.50元的票类", text(create, R.id.pricetv));
		assertEquals("￥577.00", text(create, R.id.order_pricetv));
		create.findViewById(R.id.selected_address_tv).performClick();
		// The address picker is started for a result, and not necessarily at once, so the test
		// waits until it is queued before taking it.
		await(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		Shipping_address_Manger_Activity manager = Robolectric.buildActivity(Shipping_address_Manger_Activity.class, pick.intent).setup().get();
		ListView addresses = (ListView) manager.findViewById(R.id.address_listview);
		await(() -> addresses.getAdapter() != null);
		// Row 0 is the single address saved through the API.
		addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
		// Hands the picker's result back to the order screen. The next assertion shows the region
		// and the street joined by a comma.
		StandIns.back(manager, create, pick.intent);
		assertEquals("北京市东城区,示例路2号", text(create, R.id.selected_address_tv));
		// a company invoice begun and then turned off again asks for none
		create.findViewById(R.id.open_invoice).performClick();
		create.findViewById(R.id.company_type).performClick();
		((EditText) create.findViewById(R.id.company_name)).setText("某公司");
		// This second open_invoice click turns the invoice off after the company type and title
		// were filled in. The order checks below show that none of it was sent.
		create.findViewById(R.id.open_invoice).performClick();
		create.findViewById(R.id.order_commit_bt).performClick();

		// the server prices the order: 2 × 288.50 yuan
		OrderCommitActivity commit = Robolectric.buildActivity(OrderCommitActivity.class, next(create, OrderCommitActivity.class)).setup().get();
		assertEquals("￥577.00", text(commit, R.id.ticket_money));
		// The order id is read off the commit screen by dropping its label prefix, and it is
		// needed later to mark the order paid.
		String orderId = text(commit, R.id.order_id).substring("订单编号：".length());
		commit.findViewById(R.id.select_zhifubao_image).performClick();
		commit.findViewById(R.id.topay_bt).performClick();
		Intent payPage = next(commit, OrderPayActivity.class);
		// The pay URL ends with the channel of the payment option selected just above.
		assertTrue(payPage.getStringExtra("payUrl").endsWith("channel=alinpay_wap"));
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payPage).setup().get();

		// the pay page leaves it unpaid; once paid, the move to the success page closes the ordering screens
		JsonObject order = call("order/getTicketOrderList.json", token).getAsJsonArray("list").get(0).getAsJsonObject();
		// The order as the server holds it: payStatus is 0 before payment, and totalPrice is in
		// fen (57700 fen = ￥577.00). invoiceType 0 and the missing invoiceTitle show that the
		// dropped invoice never reached the server.
		assertEquals(0, order.get("payStatus").getAsInt());
		assertEquals(57700, order.get("totalPrice").getAsLong());
		assertEquals(0, order.get("invoiceType").getAsInt());
		assertFalse(order.has("invoiceTitle"));
		paid(pay, orderId, "alinpay_wap");
		// Paying closes every screen from the detail page onward, not only the pay page.
		assertTrue(pay.isFinishing() && commit.isFinishing() && create.isFinishing() && select.isFinishing() && detail.isFinishing());
	}
}
