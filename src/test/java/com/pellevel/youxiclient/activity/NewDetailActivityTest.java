/*
 * Robolectric tests of NewDetailActivity for one news item against the gateway: the article page,
 * visit, like, favorite and comment counters, paged comments, replies, sharing and the login
 * prompts. open() builds the screen with a newsId extra and waits until the visit counter has
 * text, the sign that the article answered. Later taps depend on that. Comments are written
 * through send(), which plays the Appraise_Activity the detail started for result and hands its
 * result back. menu() opens the ⋯ popup, whose rows are picked by position. Logged-out cases clear
 * the USER-TOKEN header instead of logging in.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.count;
import static com.dortalix.youxiclient.StandIns.enc;
import static com.dortalix.youxiclient.StandIns.find;
import static com.dortalix.youxiclient.StandIns.popup;
import static com.dortalix.youxiclient.StandIns.rows;
import static com.dortalix.youxiclient.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.share.SharePagerView;
import com.example.youxiclient.R;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news item's detail screen against the gateway stand-in: the article, its counters, comments and sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {

	@Test
	public void newsDetailShowsTheArticleCountsAVisitAndPagesTheComments() throws Exception {
		StandIns.account("15000000401", "丙评客", "secret1");
		StandIns.login("15000000401", "secret1");
		// Twenty-one comments exceed the 20 shown first, so 第1条 appears only after load-more.
		for (int i = 1; i <= 21; i++) {
			StandIns.call("discussion/post.json?subjectType=2&subjectId=4&content=" + enc("第" + i + "条"));
		}
		NewDetailActivity detail = open(4);
		View screen = detail.getWindow().getDecorView();
		// Waiting for the newest comment means the first page has arrived.
		await(() -> texts(screen).contains("第21条"));
		assertTrue(texts(screen).containsAll(List.of("资讯详情", "青年演员谈传承", "编辑：小编丙", "关键字：访谈", "第2条")));
		// The article body is loaded in the WebView from the gateway's news/<id>.html page.
		assertEquals(StandIns.gateway().baseUrl() + "news/4.html",
				shadowOf((WebView) detail.findViewById(R.id.zixun_webview)).getLastLoadedUrl());
		assertFalse(texts(screen).contains("第1条"));
		find((ViewGroup) detail.findViewById(R.id.pllb_listview), "加载更多").performClick();
		await(() -> texts(screen).contains("第1条"));

		// Opening the same item a second time must raise its visit count by exactly one.
		int visits = count(detail.findViewById(R.id.visitCount));
		assertEquals(visits + 1, count(open(4).findViewById(R.id.visitCount)));
	}

	@Test
	public void likeAndFavoriteCountOnceAndSaySoWhenDoneBefore() throws Exception {
		StandIns.account("15000000402", "丙赞客", "secret1");
		StandIns.login("15000000402", "secret1");
		// taps before the article has answered do nothing
		NewDetailActivity early = Robolectric.buildActivity(NewDetailActivity.class, new Intent().putExtra("newsId", "3")).create().get();
		early.findViewById(R.id.thumbup_tv).performClick();
		early.findViewById(R.id.collect_tv).performClick();
		NewDetailActivity detail = open(3);
		View like = detail.findViewById(R.id.thumbup_tv), favorite = detail.findViewById(R.id.collect_tv);
		// Counts are read from the opened screen so the test holds whatever the gateway already
		// had.
		int likes = count(like), favorites = count(favorite);
		like.performClick();
		await(() -> count(like) == likes + 1);
		// A second tap must not count again; it only shows the toast.
		like.performClick();
		assertEquals("您已经点过赞了!", ShadowToast.getTextOfLatestToast());
		favorite.performClick();
		await(() -> count(favorite) == favorites + 1);
		favorite.performClick();
		assertEquals("您已经收藏了!", ShadowToast.getTextOfLatestToast());

		// the gateway counted each once, and tells a new screen they are done
		NewDetailActivity again = open(3);
		TextView marked = (TextView) again.findViewById(R.id.collect_tv);
		assertEquals(likes + 1, count(again.findViewById(R.id.thumbup_tv)));
		assertEquals(favorites + 1, count(marked));
		// The favorite button gains a left drawable once the new screen learns the item is already
		// favorited; the menu check waits for that.
		await(() -> marked.getCompoundDrawables()[0] != null);
		// Position 2 of the menu is 收藏, so it answers like the favorite button.
		menu(again).performItemClick(null, 2, 2);
		assertEquals("您已经收藏了!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentAndReplyShowOnTheDetail() throws Exception {
		StandIns.account("15000000403", "丙回客", "secret1");
		StandIns.login("15000000403", "secret1");
		NewDetailActivity detail = open(2);
		View screen = detail.getWindow().getDecorView();
		// Two comments are sent below, so the counter must rise by 2.
		int comments = count(detail.findViewById(R.id.disscuion_count_tv));
		// The tap starts the comment screen for result, which send() then takes.
		detail.findViewById(R.id.discuss_editetxt).performClick();
		send(detail, "好戏");
		await(() -> texts(screen).contains("好戏"));

		// Tapping 回复 on the row holding 好戏 starts the comment screen again, now as a reply.
		find((ViewGroup) detail.findViewById(R.id.pllb_listview), "好戏").findViewById(R.id.hftv).performClick();
		send(detail, "同感");
		// send() puts its text before what the reply screen shows, so "同感" plus the prefilled
		// "//@丙回客:好戏" gives this text.
		await(() -> texts(screen).contains("同感//@丙回客:好戏"));
		assertEquals(comments + 2, count(detail.findViewById(R.id.disscuion_count_tv)));
	}

	@Test
	public void shareHandsTheTitleLinkAndPictureToTheChosenPlatform() throws Exception {
		// Starts the gateway with no account logged in; sharing does not need one.
		StandIns.gateway();
		NewDetailActivity detail = open(1);
		detail.findViewById(R.id.more_webview).performClick();
		detail.findViewById(R.id.news_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The share sheet's grid is the first child of the first child of the dialog's content
		// view.
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		List<String> platforms = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each cell's label is its second child.
			platforms.add(((TextView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1)).getText().toString());
		}
		assertEquals(List.of("qq", "朋友圈", "微信", "新浪微博"), platforms);

		// Signs WechatMoments in so the share at grid position 1 (朋友圈) can finish and toast 分享成功.
		Platform.signIn(WechatMoments.NAME, "1", "t1", "丙分享");
		grid.performItemClick(null, 1, 1);
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> shared = Platform.shared(WechatMoments.NAME);
		String base = StandIns.gateway().baseUrl();
		// The shared text is 戏闻, the title in 《》 and the article link with no separator, e.g.
		// 戏闻《新版霸王别姬首演》<base>news/1.html.
		assertEquals("戏闻《新版霸王别姬首演》" + base + "news/1.html", shared.get("text"));
		assertEquals(base + "img/news-1.png", shared.get("imageUrl"));
		// Passing nulls signs the platform out again.
		Platform.signIn(WechatMoments.NAME, null, null, null);

		// Menu row 3 is 转发; it must open a new SharePagerView dialog, not show the earlier sheet
		// again.
		menu(detail).performItemClick(null, 3, 3);
		assertNotSame(sheet, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SharePagerView);
	}

	@Test
	public void likeFavoriteAndCommentAskForLoginWhenLoggedOut() throws Exception {
		StandIns.account("15000000405", "丙游客", "secret1");
		// Clearing the token header makes the screen act logged out.
		HttpUtils.getHttpUtils().addhead("USER-TOKEN", null);
		NewDetailActivity detail = open(7);
		detail.findViewById(R.id.collect_tv).performClick();
		// The favorite asks for login with request code 18; the like below uses 17.
		assertLogin(shadowOf(detail).getNextStartedActivityForResult(), 18);

		detail.findViewById(R.id.discuss_editetxt).performClick();
		// The comment field still starts the comment screen, which then asks for login itself with
		// code 8888.
		Appraise_Activity appraise = Robolectric.buildActivity(Appraise_Activity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		IntentForResult login = shadowOf(appraise).getNextStartedActivityForResult();
		assertLogin(login, 8888);
		assertFalse(appraise.findViewById(R.id.pinglun_linear).isShown());
		// Answering that login with result code 99999, not the 8888 used below, leaves the comment
		// box hidden and finishes the comment screen.
		shadowOf(appraise).receiveResult(login.intent, 99999, null);
		assertTrue(appraise.isFinishing());

		// logging in where the like asked for it sends the like
		View like = detail.findViewById(R.id.thumbup_tv);
		int likes = count(like);
		like.performClick();
		login = shadowOf(detail).getNextStartedActivityForResult();
		assertLogin(login, 17);
		StandIns.login("15000000405", "secret1");
		// Result code 8888 after a real login makes the screen send the like it held back.
		shadowOf(detail).receiveResult(login.intent, 8888, null);
		await(() -> count(like) == likes + 1);
	}

	@Test
	public void aRecycledCommentRowShowsOnlyWhatItsOwnCommentHas() throws Exception {
		String pictured = StandIns.account("15000000406", "丙图客", "secret1");
		StandIns.avatar(pictured);
		// Posted first, 有图 is older and shows on row 1, under 无图 on row 0.
		StandIns.call("discussion/post.json?subjectType=2&subjectId=5&content=" + enc("有图"), pictured);
		StandIns.call("discussion/post.json?subjectType=2&subjectId=5&content=" + enc("无图"), StandIns.account("15000000407", "丙素客", "secret1"));
		ListView list = (ListView) open(5).findViewById(R.id.pllb_listview);
		await(() -> rows(list) != null && rows(list).getCount() == 2);
		View row = rows(list).getView(1, null, list);
		ImageView avatar = (ImageView) row.findViewById(R.id.image_heard);
		// c3 is the default avatar; waiting until it is replaced means row 1's picture loaded.
		await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.c3);
		// Reusing row 1's view for row 0, which has no avatar, must put c3 back.
		rows(list).getView(0, row, list);
		assertEquals(R.drawable.c3, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// a comment that comes without name, time and content
		DiscussionGetListResponse.Discussion bare = (DiscussionGetListResponse.Discussion) rows(list).getItem(0);
		// The item is changed in place, so rendering row 0 again shows a comment with these fields
		// null.
		bare.publishUserName = bare.publishTime = bare.content = null;
		rows(list).getView(0, row, list);
		assertEquals(List.of("回复"), texts(row, false));
	}

	private static void assertLogin(IntentForResult started, int requestCode) {
		// Class and request code are joined into one string so a failure shows both.
		assertEquals(LoginActivity.class.getName() + " " + requestCode,
				started.intent.getComponent().getClassName() + " " + started.requestCode);
	}

	private static NewDetailActivity open(long newsId) throws Exception {
		// The id goes in as a string extra, e.g. "4" for newsId 4.
		Intent i = new Intent().putExtra("newsId", newsId + "").putExtra("title", "资讯");
		NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, i).setup().get();
		await(() -> ((TextView) detail.findViewById(R.id.visitCount)).length() > 0);
		return detail;
	}

	/** The rows of the ⋯ menu (赞, 评论, 收藏, 转发). */
	private static ListView menu(NewDetailActivity detail) {
		detail.findViewById(R.id.set_image).performClick();
		// The popup's list is reached through StandIns.popup() after the ⋯ button is tapped.
		return (ListView) popup().findViewById(R.id.populistview);
	}

	/** Writes the text before what the comment screen the detail opened shows, sends it and hands its result back. */
	private static void send(NewDetailActivity detail, String text) throws Exception {
		// Takes the latest for-result start of the detail, made by a tap on the comment field or a
		// 回复 button.
		IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
		Appraise_Activity appraise = Robolectric.buildActivity(Appraise_Activity.class, write.intent).setup().get();
		// Keeps whatever the comment screen prefilled, such as a reply's quote, after the new
		// text.
		appraise.discuss_editetxt.setText(text + appraise.discuss_editetxt.getText());
		// The cancle_send button sends the comment; StandIns.back then hands the comment screen's
		// result to the detail along with the starting intent.
		appraise.findViewById(R.id.cancle_send).performClick();
		StandIns.back(appraise, detail, write.intent);
	}
}
