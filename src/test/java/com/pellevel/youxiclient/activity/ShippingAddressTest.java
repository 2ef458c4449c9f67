/*
 * Exercises the receiving-address manager and its form. Addresses are added, edited, made default,
 * deleted and picked for an order. An edit click made before the list loads and a delete made with
 * an expired token are both handled, and the form's checks are walked one field at a time. The
 * save helper takes the intent the manager just started, fills in and submits the form, and passes
 * its result back. Each call to save must therefore come right after the click that opened the
 * form.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

	@Test
	public void addressesAreAddedEditedMadeDefaultDeletedAndPickedForAnOrder() throws Exception {
		StandIns.account("15100000007", "丁七", "pass07");
		StandIns.login("15100000007", "pass07");
		// Clears the locally kept address, so the later getAddress check can only see the default
		// set in this test.
		SharedPreferencesData.detleAddress();
		MyInformation_Activity info = Robolectric.buildActivity(MyInformation_Activity.class).setup().get();
		info.findViewById(R.id.receiveAddressManger_tv).performClick();
		Shipping_address_Manger_Activity manager = Robolectric.buildActivity(Shipping_address_Manger_Activity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// Waits for the add button to show, which follows the manager's first load.
		await(() -> manager.findViewById(R.id.add_confirm_btn).getVisibility() == View.VISIBLE);
		ListView list = (ListView) manager.findViewById(R.id.address_listview);

		manager.findViewById(R.id.add_confirm_btn).performClick();
		save(manager, false, "北京市东城区", "东四十条1号", "丁七", "15100000007", "100007");
		await(() -> list.getAdapter().getCount() == 1);
		manager.findViewById(R.id.add_confirm_btn).performClick();
		save(manager, false, "上海市黄浦区", "福州路2号", "丁七", "15100000077", "200001");
		await(() -> list.getAdapter().getCount() == 2);

		// the second address, edited and made the default, comes first
		manager.findViewById(R.id.header_conetnt).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.exdite_bt).performClick();
		// peek leaves the intent queued for save to take. Flag 2 opens the form for editing, while
		// the form-check test below opens it with flag 1.
		assertEquals(2, shadowOf(manager).peekNextStartedActivity().getIntExtra("flag", 0));
		// Only the street changes and the default toggle is flipped. The nulls keep the other
		// fields as they loaded.
		save(manager, true, null, "福州路20号", null, null, null);
		// The edited address moves to row 0 once it is the default, so the list is polled until
		// row 0 holds it.
		await(() -> ((GetReceiveAddressListResponse.Address) list.getAdapter().getItem(0)).address.equals("福州路20号"));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.address_moren).getVisibility());
		assertEquals("福州路20号", SharedPreferencesData.getAddress().address);

		// Row 1 is now the first address added. Deleting it leaves one.
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete_bt).performClick();
		await(() -> list.getAdapter().getCount() == 1);

		// opened for an order, a row is handed back
		Shipping_address_Manger_Activity pick = Robolectric.buildActivity(Shipping_address_Manger_Activity.class).setup().get();
		ListView rows = (ListView) pick.findViewById(R.id.address_listview);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		// The caller reads result code 1000 and the Serializable "address" extra, and the row left
		// is the second address added.
		assertEquals(1000, shadowOf(pick).getResultCode());
		GetReceiveAddressListResponse.Address chosen = (GetReceiveAddressListResponse.Address) shadowOf(pick)
				.getResultIntent().getSerializableExtra("address");
		assertEquals("上海市黄浦区", chosen.region);
	}

	@Test
	public void editWaitsForTheListAndACancelledLoginLeavesTheDelete() throws Exception {
		String token = StandIns.account("15127000001", "丁二七", "pass27");
		StandIns.call("user/updateReceiveAddress.json?receiverName=" + StandIns.enc("丁二七") + "&region=" + StandIns.enc("北京市东城区")
				+ "&address=" + StandIns.enc("东四十条7号") + "&phone=15127000001", token);
		StandIns.login("15127000001", "pass27");
		// The screen is only created, not started or resumed, and is clicked at once, before its
		// list can have loaded.
		Shipping_address_Manger_Activity early = Robolectric.buildActivity(Shipping_address_Manger_Activity.class).create().get();
		early.findViewById(R.id.header_conetnt).performClick();
		// The header keeps its edit label because the click is ignored while there is no list.
		assertEquals("编辑", ((TextView) early.findViewById(R.id.header_conetnt)).getText().toString());

		// the session has expired: the delete asks for a login, and cancelling that leaves the delete
		Shipping_address_Manger_Activity manager = Robolectric.buildActivity(Shipping_address_Manger_Activity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.address_listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Overwrites the saved token with one the server refuses, so the delete below meets an
		// expired session.
		manager.getSharedPreferences("userinfo", 0).edit().putString("accessToken", "expired").commit();
		manager.findViewById(R.id.header_conetnt).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_bt).performClick();
		await(() -> shadowOf(manager).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult login = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(6666, login.requestCode);
		// A result of 99999 with no data is how this test cancels the login. The manager then
		// finishes and leaves no dialog showing.
		shadowOf(manager).receiveResult(login.intent, 99999, null);
		assertTrue(manager.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theAddressFormChecksEachFieldInTurn() throws Exception {
		Shipping_address_Activity form = Robolectric.buildActivity(Shipping_address_Activity.class,
				new Intent().putExtra("flag", 1)).setup().get();
		// user_phone appears twice because the phone is checked twice, first for being empty and
		// then for its format.
		int[] fields = { R.id.address_quyu, R.id.user_address, R.id.user_name, R.id.user_phone, R.id.user_phone, R.id.address_postCode };
		String[] values = { "北京市东城区", "东四十条1号", "丁八", "1510000", "15100000008" };
		String[] toasts = { "收货地址区域不能为空!", "收货地址不能为空!", "收货人不能为空!", "联系电话不能为空!", "联系电话格式不正确!", "邮编不能为空!" };
		((EditText) form.findViewById(R.id.address_quyu)).setText("  ");
		for (int i = 0; i < toasts.length; i++) {
			form.findViewById(R.id.add_confirm_btn).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// Each round fills the field whose toast just showed, so the next click fails at the
			// next check. The seven-digit phone gets the format toast, and the full number moves
			// on to the post code. There are five values for six toasts, so the post code is never
			// filled and the form never saves.
			if (i < values.length) {
				((EditText) form.findViewById(fields[i])).setText(values[i]);
			}
		}
		assertEquals(false, form.isFinishing());
	}

	/**
	 * Fills the form the manager opened with region, address, name, phone and post code (null keeps a
	 * field), saves it and hands the manager its result.
	 */
	private static void save(Shipping_address_Manger_Activity manager, boolean makeDefault, String... values)
			throws InterruptedException {
		// Consumes the form intent the manager just started, so the add or edit click must come
		// right before this call.
		Intent open = shadowOf(manager).getNextStartedActivity();
		Shipping_address_Activity form = Robolectric.buildActivity(Shipping_address_Activity.class, open).setup().get();
		int[] ids = { R.id.address_quyu, R.id.user_address, R.id.user_name, R.id.user_phone, R.id.address_postCode };
		if (makeDefault) {
			// Clicked before the fields are filled, so the default toggle flips from its loaded
			// state.
			form.findViewById(R.id.moren_mTogBtn).performClick();
		}
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) {
				((TextView) form.findViewById(ids[i])).setText(values[i]);
			}
		}
		form.findViewById(R.id.add_confirm_btn).performClick();
		// Hands the form's result back to the manager along with the intent that opened the form.
		StandIns.back(form, manager, open);
	}
}
