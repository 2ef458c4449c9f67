/*
 * Exercises the crowdfunding screens from a detail page opened by intent: the detail texts,
 * choosing a support tier through confirmation, commit and payment, the refusal of a full tier,
 * the discussion tab with paging and replies, and the sponsor wizard's steps. detail opens funding
 * N after StandIns.gateway() and waits for its title view, next sets up whichever screen the given
 * activity started next, and row skips the list's pull header. The purchase and discussion tests
 * chain screens by taking the next started intent from the screen that launched it.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The crowdfunding screens, reached by intent (no tab hosts them). */
@RunWith(RobolectricTestRunner.class)
public class FundingJobsTest {

	/**
	 * The id travels as a string extra, so funding 1 becomes "1"; waiting for zcdetail_titletv
	 * lets callers read the detail views straight away.
	 */
	private static FundingDetailActivity detail(long fundingId) throws Exception {
		StandIns.gateway();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FundingDetailActivity.class).putExtra("fundingId", fundingId + "");
		FundingDetailActivity a = Robolectric.buildActivity(FundingDetailActivity.class, i).setup().get();
		await(() -> a.findViewById(R.id.zcdetail_titletv) != null);
		return a;
	}

	/** Opens the screen the activity started last and returns it once it is set up. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void fundingDetail() throws Exception {
		FundingDetailActivity a = detail(1);
		assertEquals("众筹详情", text(a, R.id.header_title));
		assertEquals("新编京剧《长城谣》", text(a, R.id.zcdetail_titletv));
		assertEquals("导演：李导", text(a, R.id.zcdetail_operaDirectorName));
		assertEquals("主演：张生,王旦", text(a, R.id.zcdetail_operaActors));
		assertTrue(text(a, R.id.operaIntro_tv).startsWith("一出新编京剧，讲长城脚下的一家人。"));
		assertEquals(2, ((GridView) a.findViewById(R.id.detail_gridview)).getAdapter().getCount());
		// The countdown is split over two views, so their texts are joined before comparing with
		// 30.
		assertEquals("30", text(a, R.id.date_zc_tv1) + text(a, R.id.date_zc_tv2));
		assertNotNull(a.findViewById(R.id.zcdetail_titleimagelin).getBackground());
	}

	/** Row i of a list as its adapter draws it (the list's own pull header is row 0). */
	private static View row(ListView list, int i) {
		// Position 0 of the adapter is the pull header, so row(list, 0) draws adapter position 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	@Test
	public void support() throws Exception {
		StandIns.account("15200000001", "戊一", "pass01");
		StandIns.login("15200000001", "pass01");
		FundingDetailActivity a = detail(1);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView types = (ListView) a.findViewById(R.id.support_listview);
		// Once loaded there are five tiers; tier 2 is full and only toasts, while tier 1 shows 3
		// of 5 places taken before it is chosen.
		await(() -> types.getAdapter().getCount() == 5);
		row(types, 2).findViewById(R.id.support_bt).performClick();
		assertEquals("对不起，此筹资类型已完成，您可以尝试其它筹资，谢谢!", ShadowToast.getTextOfLatestToast());
		View vip = row(types, 1);
		assertEquals("已有3位支持者(限额5人)", ((TextView) vip.findViewById(R.id.support_mancount)).getText().toString());
		vip.findViewById(R.id.support_bt).performClick();

		FundingOrderAffirmActivity affirm = next(a, FundingOrderAffirmActivity.class);
		affirm.findViewById(R.id.order_commit_bt).performClick();
		// The confirm screen must finish once the order is made, and the commit screen is then
		// taken from the intents affirm started, not from the detail page.
		await(affirm::isFinishing);
		FundingOrderCommitActivity commit = next(affirm, FundingOrderCommitActivity.class);
		assertEquals("￥1000.00", text(commit, R.id.ticket_money));
		// The order number is read off the screen by stripping its 订单编号： label, so it can be
		// marked paid on the gateway later.
		String orderId = text(commit, R.id.funding_order_id).replace("订单编号：", "");
		commit.findViewById(R.id.topay_bt).performClick();
		await(commit::isFinishing);
		Intent payIntent = shadowOf(commit).getNextStartedActivity();
		// The pay intent must carry flag 2, and the pay screen must load exactly the payUrl it was
		// given.
		assertEquals(2, payIntent.getIntExtra("flag", 0));
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		WebView page = (WebView) pay.findViewById(R.id.order_webview);
		assertEquals(payIntent.getStringExtra("payUrl"), page.getUrl());

		assertTrue(StandIns.gateway().markPaid(orderId));
		// Payment is simulated: with the order already marked paid on the gateway, the page's
		// WebViewClient is handed the tenpay_wap URL for that order as if the pay page had gone
		// there.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, StandIns.gateway().baseUrl() + "partypay/tenpay_wap?orderId=" + orderId);
		// A fresh detail page must now count 4 supporters on the same tier, one more than before.
		ListView after = (ListView) detail(1).findViewById(R.id.support_listview);
		await(() -> after.getAdapter().getCount() == 5);
		assertEquals("已有4位支持者(限额5人)", ((TextView) row(after, 1).findViewById(R.id.support_mancount)).getText().toString());
	}

	@Test
	public void aFundingOrderIsRefusedPastTheMemberLimit() throws Exception {
		StandIns.account("15200000003", "戊三", "pass03");
		StandIns.login("15200000003", "pass03");
		// Tier 3 at price 5000 is sent straight to the confirm screen; the gateway refuses it, so
		// the toast appears and no next screen is started.
		Intent full = new Intent(RuntimeEnvironment.getApplication(), FundingOrderAffirmActivity.class)
				.putExtra("fundingId", "1").putExtra("price", "5000").putExtra("investTypeId", "3");
		FundingOrderAffirmActivity affirm = Robolectric.buildActivity(FundingOrderAffirmActivity.class, full).setup().get();
		affirm.findViewById(R.id.order_commit_bt).performClick();
		await(() -> "对不起，此筹资类型已完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(affirm).getNextStartedActivity());
	}

	/** Writes text into the comment editor the intent opens, sends it and waits until it has gone. */
	private static Appraise_Activity send(Intent editor, String text) throws Exception {
		// The text is appended to what the editor already holds, which matters for replies, where
		// the field starts with the quoted comment.
		Appraise_Activity e = Robolectric.buildActivity(Appraise_Activity.class, editor).setup().get();
		((EditText) e.findViewById(R.id.discuss_editetxt1)).append(text);
		// cancle_send is the send button here; the editor finishing is taken as the comment having
		// been posted.
		e.findViewById(R.id.cancle_send).performClick();
		await(e::isFinishing);
		return e;
	}

	@Test
	public void fundingDiscussion() throws Exception {
		StandIns.account("15200000002", "戊二", "pass02");
		StandIns.login("15200000002", "pass02");
		for (int i = 1; i <= 20; i++) { // a full first page, posted straight to the gateway
			StandIns.call("discussion/post.json?subjectType=3&subjectId=2&content=" + i);
		}
		FundingDetailActivity a = detail(2);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ListView list = (ListView) a.findViewById(R.id.discussion_listview);
		// Twenty comments fill page 0, giving 23 rows: the pull header, the count row, the twenty
		// comments and the last row that loads more.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 23);
		assertEquals("20条评论", ((TextView) row(list, 0).findViewById(R.id.pingluncount)).getText().toString());

		row(list, 0).findViewById(R.id.discuss_editetxt).performClick();
		ShadowActivity.IntentForResult editor = shadowOf(a).getNextStartedActivityForResult();
		send(editor.intent, "好戏");
		// The editor's result is fed back by hand with code 0 and no data; the detail page must
		// then reload, showing 21 comments with the new one first.
		shadowOf(a).receiveResult(editor.intent, 0, null);
		await(() -> "21条评论".equals(((TextView) row(list, 0).findViewById(R.id.pingluncount)).getText().toString()));
		assertEquals("好戏", ((TextView) row(list, 1).findViewById(R.id.context)).getText().toString());

		// After the reload page 0 again holds 20 of the 21 comments, so the rows stay at 23; the
		// last row fetches page 1, which holds only the oldest comment "1", making 24 rows with it
		// at row 21.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 24);
		assertEquals("1", ((TextView) row(list, 21).findViewById(R.id.context)).getText().toString());

		// The reply button on the new comment opens the editor prefilled with //@戊二:好戏, so the
		// sent text becomes //@戊二:好戏同去.
		row(list, 1).findViewById(R.id.hftv).performClick();
		editor = shadowOf(a).getNextStartedActivityForResult();
		Appraise_Activity reply = send(editor.intent, "同去");
		assertEquals("//@戊二:好戏同去", ((EditText) reply.findViewById(R.id.discuss_editetxt1)).getText().toString());
		shadowOf(a).receiveResult(editor.intent, 0, null);
		await(() -> "22条评论".equals(((TextView) row(list, 0).findViewById(R.id.pingluncount)).getText().toString()));
		// the reload went back to page 0, so the next page is page 1 again
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Page 1 now holds the two oldest of 22 comments, so the 23 rows become 25.
		await(() -> list.getAdapter().getCount() == 25);
	}

	@Test
	public void sponsorWizard() {
		// No login or gateway is needed: each step's entry must start a screen with the right
		// title, and commit_btn in step two must open 新增支持.
		SponsorFundingActivity sponsor = Robolectric.buildActivity(SponsorFundingActivity.class).setup().get();
		assertEquals("发起众筹", text(sponsor, R.id.header_title));
		sponsor.findViewById(R.id.add_funding_jbzl).performClick();
		FundingBasicInfoActivity basic = next(sponsor, FundingBasicInfoActivity.class);
		assertEquals("第一步", text(basic, R.id.header_title));
		basic.findViewById(R.id.header_back).performClick();
		assertTrue(basic.isFinishing());
		sponsor.findViewById(R.id.add_funding_zcsz).performClick();
		SupportSetActivity support = next(sponsor, SupportSetActivity.class);
		assertEquals("第二步", text(support, R.id.header_title));
		support.findViewById(R.id.commit_btn).performClick();
		assertEquals("新增支持", text(next(support, NewAddFundingActivity.class), R.id.header_title));
	}
}
