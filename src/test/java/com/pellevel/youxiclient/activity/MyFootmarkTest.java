/*
 * Robolectric tests of the footprint screen reached from the 我的 tab, run against the gateway
 * driven through StandIns. Each test creates and logs in an account, seeds comments, likes or
 * favorites with StandIns.call, and opens the screen through footmark(). The tabs' lists are then
 * found with list() and checked for row count, text, paging and avatar reuse. opened() taps a row
 * and checks which detail screen it starts and with which id.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFootmarkTest {

	@Test
	public void commentsLikesAndFavoritesShowNewestFirstWithMoreOnDemandAndOpenTheirSubject() throws Exception {
		StandIns.account("15100000010", "丁十", "pass10");
		StandIns.login("15100000010", "pass10");
		// Twenty-one opera comments are one more than a page, so with the news comment below as
		// newest, page one holds that comment plus operas 21 to 3 and loading more adds 2 and 1.
		for (int i = 1; i <= 21; i++) {
			StandIns.call("discussion/post.json?subjectType=1&subjectId=2&content=" + i);
		}
		// Posted last, this news comment is the newest, so it lands on row 1 just under the
		// header.
		StandIns.call("discussion/post.json?subjectType=2&subjectId=1&content=" + "%E5%A5%BD");
		// Marks go type 3, then 2, then 1, so newest first the likes read opera 2, news 3, funding
		// 1, as asserted below.
		StandIns.call("discussion/markGrade.json?subjectType=3&subjectId=1&grade=1");
		StandIns.call("discussion/markGrade.json?subjectType=2&subjectId=3&grade=1");
		StandIns.call("discussion/markGrade.json?subjectType=1&subjectId=2&grade=1");
		StandIns.call("path/addFavorite.json?targetType=3&targetId=1");
		StandIns.call("path/addFavorite.json?targetType=1&targetId=2");
		StandIns.call("path/addFavorite.json?targetType=2&targetId=2");

		MyFootmark_Activity foot = footmark();

		// 留言: 20 rows (with the pull header and load-more footer), then the last opera comment
		ListView comments = list(foot, 0);
		// 22 is 20 rows plus the header and footer; after the tap on the footer at index 21, two
		// more comments make 24.
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 22);
		assertEquals("我评论了戏闻", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.tite_name2)).getText());
		comments.getAdapter().getView(21, null, comments).performClick();
		await(() -> comments.getAdapter().getCount() == 24);
		// Row 1 is the news comment and row 22 is opera comment 2, the first one brought by
		// load-more.
		assertEquals("newsId=1", opened(foot, comments, 1));
		assertEquals("operaId=2", opened(foot, comments, 22));

		TabHost tabs = (TabHost) foot.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ListView likes = list(foot, 1);
		// 5 is the three likes plus header and footer; favorites below likewise, newest first:
		// news 2, opera 2, funding 1.
		await(() -> likes.getAdapter() != null && likes.getAdapter().getCount() == 5);
		assertEquals("我点赞了戏曲", ((TextView) likes.getAdapter().getView(1, null, likes).findViewById(R.id.context)).getText());
		assertEquals("operaId=2", opened(foot, likes, 1));
		assertEquals("newsId=3", opened(foot, likes, 2));
		assertEquals("fundingId=1", opened(foot, likes, 3));
		tabs.setCurrentTab(2);
		ListView favorites = list(foot, 2);
		await(() -> favorites.getAdapter() != null && favorites.getAdapter().getCount() == 5);
		assertEquals("newsId=2", opened(foot, favorites, 1));
		assertEquals("operaId=2", opened(foot, favorites, 2));
		assertEquals("fundingId=1", opened(foot, favorites, 3));
	}

	@Test
	public void aReplyWithoutAvatarShowsTheDefaultAvatarInARecycledRow() throws Exception {
		// Only the first answerer gets an avatar, so only its reply row loads a picture.
		String pictured = StandIns.account("15100000021", "丁图", "pass21"), plain = StandIns.account("15100000022", "丁素", "pass22");
		StandIns.avatar(pictured);
		StandIns.account("15100000023", "丁问", "pass23");
		StandIns.login("15100000023", "pass23");
		StandIns.call("discussion/post.json?subjectType=2&subjectId=1&content=" + StandIns.enc("问"));
		// Reads the asker's comment id from the first entry of its own discussion list, so both
		// replies can refer to it.
		long id = StandIns.call("path/getDiscussionList.json").getAsJsonArray("list").get(0).getAsJsonObject().get("discussId").getAsLong();
		for (String token : List.of(pictured, plain))
			StandIns.call("discussion/post.json?subjectType=2&subjectId=1&referDiscussId=" + id + "&content=" + StandIns.enc("答"), token);

		ListView comments = list(footmark(), 0);
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 5);
		// Row 2 holds the pictured reply, whose avatar replaces the default once loaded.
		View row = comments.getAdapter().getView(2, null, comments);
		ImageView avatar = (ImageView) row.findViewById(R.id.fragment_my_center_userimage);
		await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.friend_default);
		// Passing the same row as the convert view makes the adapter reuse it for the reply
		// without an avatar, which must reset the image to friend_default.
		comments.getAdapter().getView(1, row, comments);
		assertEquals(R.drawable.friend_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	/** The footmark screen, opened from the 我的 tab. */
	static MyFootmark_Activity footmark() throws InterruptedException {
		// Starts from MainActivity on the 我的 tab, taps the 走迹 entry, then builds the activity from
		// the intent it started, since Robolectric records starts rather than running them.
		MainActivity main = StandIns.mineTab();
		main.findViewById(R.id.fragment_my_center_zouji).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MyFootmark_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The list of a footmark tab. */
	static ListView list(android.support.v4.app.FragmentActivity screen, int tab) throws InterruptedException {
		// This is the tag FragmentPagerAdapter gives a page fragment: the pager id and the tab
		// position, e.g. "android:switcher:<pager id>:1" for likes.
		String tag = "android:switcher:" + R.id.fragment_zixun_pager + ":" + tab;
		// Both the fragment and its view must exist before the list inside it can be looked up.
		await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return (ListView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.foot_info_listview);
	}

	/** Taps a row and names the opera, news or crowdfunding project the screen it opens shows. */
	static String opened(android.app.Activity screen, ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		// Whichever of the three extras the intent carries names the subject; with neither newsId
		// nor operaId it is taken as fundingId.
		String key = detail.hasExtra("newsId") ? "newsId" : detail.hasExtra("operaId") ? "operaId" : "fundingId";
		// The activity started must match the extra, e.g. an intent with operaId must start
		// OpearDetailActivity.
		assertEquals(Map.of("newsId", NewDetailActivity.class, "operaId", OpearDetailActivity.class, "fundingId", FundingDetailActivity.class).get(key).getName(),
				detail.getComponent().getClassName());
		// Gives e.g. "operaId=2", so tests compare subject and id at once.
		return key + "=" + detail.getStringExtra(key);
	}
}
