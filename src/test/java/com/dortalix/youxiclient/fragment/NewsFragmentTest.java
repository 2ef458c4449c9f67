/*
 * Drives the main screen's second tab through Robolectric and checks the visible texts, started
 * intents and toasts. It covers the news group dropdown, the carousel and section list of the 全部
 * page, and a group's sub-group pager and load-more list. It also covers visit counts that rise
 * once a detail screen has opened and a pull reloads, late answers after the screen is gone, the
 * offline case and recycled section rows. Every test begins with newsTab(), and dropdown() reaches
 * the group list through the fragment tagged "zixun". Gateway replies come back asynchronously, so
 * each expectation after a click or pull is handed to await() as a condition.
 */
package com.dortalix.youxiclient.fragment;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.count;
import static com.dortalix.youxiclient.StandIns.find;
import static com.dortalix.youxiclient.StandIns.pull;
import static com.dortalix.youxiclient.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.bean.GetIndexNewsResponse;
import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.MainActivity;
import com.pellevel.youxiclient.activity.NewDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The 戏闻 tab: its group dropdown, the 全部 page and a group's pages, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	/**
	 * The dropdown rows come in a fixed order: 全部 at position 0, then 资讯, 视频 and 票友 at 1 to 3.
	 * Clicking position 1 picks 资讯, whose sub-group titles 戏曲动态 and 名家访谈 take the place of the 推荐
	 * section. A single ACTION_DOWN on tab indicator 2 is enough to go back to 全部.
	 */
	@Test
	public void newsTabPicksAGroupFromTheDropdownAndTouchingTheTabAgainReturnsToAll() throws Exception {
		MainActivity main = newsTab();
		View screen = main.getWindow().getDecorView();
		ListView groups = dropdown(main);
		List<Object> rows = new ArrayList<Object>();
		// The rows are copied into a list so that the equality below checks both their order and
		// their count.
		for (int i = 0; i < groups.getCount(); i++) {
			rows.add(groups.getItemAtPosition(i));
		}
		assertEquals(List.of("全部", "资讯", "视频", "票友"), rows);
		// A null view is passed; the position and the id are both 1, the 资讯 row.
		groups.performItemClick(null, 1, 1);
		await(() -> texts(screen).containsAll(List.of("戏曲动态", "名家访谈")) && !texts(screen).contains("推荐"));

		main.tabIndicator2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		await(() -> texts(screen).contains("推荐") && !texts(screen).contains("戏曲动态"));
		// The header label type_zixun names the chosen group, so after the return it must read 全部
		// again.
		assertEquals("全部", ((TextView) main.findViewById(R.id.type_zixun)).getText().toString());
	}

	/**
	 * On the 全部 page, a carousel banner starts a detail titled 首页焦点, and a section item starts its
	 * own id with the section name as title. A visit shows up as a higher count only after a pull,
	 * and the section's more link switches to that group's pages.
	 */
	@Test
	public void allNewsOpensTheFocusAndSectionItemsAndTheGroupsAndReloadsOnPull() throws Exception {
		MainActivity main = newsTab();
		View screen = main.getWindow().getDecorView();
		// a banner of the carousel (it turns by itself) opens its news
		((ViewGroup) main.findViewById(R.id.guidePages)).getChildAt(0).performClick();
		Intent focus = shadowOf(main).getNextStartedActivity();
		assertEquals("首页焦点", focus.getStringExtra("title"));
		// The carousel may already have turned, so child 0 can hold any of the three focus items
		// and any of their ids is accepted.
		assertTrue(List.of("1", "5", "3").contains(focus.getStringExtra("newsId")));

		ViewGroup list = (ViewGroup) main.findViewById(R.id.news_all_listview);
		// find(list, "视频") gives the section row holding that text, and its all_reiamge2 view
		// opens item 6.
		find(list, "视频").findViewById(R.id.all_reiamge2).performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals("6 视频", item.getStringExtra("newsId") + " " + item.getStringExtra("title"));
		// opening the item counts a visit, which a pull shows
		int visits = count(find(list, "视频").findViewById(R.id.hits_tv2));
		NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, item).setup().get();
		// Waiting until visitCount has text makes sure the detail's request has been answered
		// before the pull asks for the index again.
		await(() -> ((TextView) detail.findViewById(R.id.visitCount)).length() > 0);
		pull(main.findViewById(R.id.pullToRefreshScrollView1));
		// Exactly one more visit is expected: a count of 12 before the detail must read 13 after
		// the pull.
		await(() -> count(find(list, "视频").findViewById(R.id.hits_tv2)) == visits + 1);

		find(list, "视频").findViewById(R.id.more_relativeLayout).performClick();
		await(() -> texts(screen).containsAll(List.of("名段欣赏", "幕后花絮", "后台化妆一小时")));
	}

	/**
	 * Picking 视频 and then 资讯 checks that the pager is rebuilt for each group, and the arrow
	 * buttons step it by one page. The load-more footer ends at 没有更多了, a row opens news 2 titled
	 * 资讯, and a pull shows the raised count. 票友 has no sub-groups, so picking it only shows the
	 * toast 暂无子项.
	 */
	@Test
	public void aGroupsNewsPagesItsSubGroupsOpensARowLoadsMoreAndReloadsOnPull() throws Exception {
		MainActivity main = newsTab();
		View screen = main.getWindow().getDecorView();
		dropdown(main).performItemClick(null, 2, 2);
		await(() -> texts(screen).containsAll(List.of("名段欣赏", "幕后花絮", "后台化妆一小时")));
		// the next group shows its own pages, not the pages of the group before
		dropdown(main).performItemClick(null, 1, 1);
		await(() -> texts(screen).containsAll(List.of("戏曲动态", "名家访谈", "昆曲周开幕", "对话一位老琴师")));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager1);
		// pager_right moves from page 0 to page 1, and pager_left below moves back to page 0.
		main.findViewById(R.id.pager_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		main.findViewById(R.id.pager_left).performClick();
		assertEquals(0, pager.getCurrentItem());

		ViewGroup list = (ViewGroup) main.findViewById(R.id.pull_refresh_list);
		// The footer view is kept because its text changes in place after the click.
		View footer = find(list, "加载更多");
		footer.performClick();
		await(() -> texts(footer).contains("没有更多了"));
		find(list, "昆曲周开幕").performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals("2 资讯", item.getStringExtra("newsId") + " " + item.getStringExtra("title"));
		// The visit count is the text that follows the title in the row's text order, parsed as an
		// int.
		int visits = Integer.parseInt(texts(list).get(texts(list).indexOf("昆曲周开幕") + 1));
		NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, item).setup().get();
		await(() -> ((TextView) detail.findViewById(R.id.visitCount)).length() > 0);
		pull(list);
		// texts() yields strings, so the expected count is compared as text: a count of 4 must
		// become "5".
		await(() -> texts(list).get(texts(list).indexOf("昆曲周开幕") + 1).equals(visits + 1 + ""));

		// Position 3 is 票友.
		dropdown(main).performItemClick(null, 3, 3);
		await(() -> "暂无子项".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The user leaves the tab while answers are still on their way. The test passes if those
	 * answers, coming after the destroy, throw nothing and a fresh tab still loads.
	 */
	@Test
	public void answersThatComeAfterTheUserHasLeftTheNewsTabAreDropped() throws Exception {
		StandIns.gateway();
		// left while the group list is on its way (the gateway answers once the lock is let go)
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		synchronized (StandIns.gateway()) {
			((TabHost) first.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
			// The pause, stop and destroy all happen while the gateway's monitor is held, so the
			// activity is gone before the group list can answer.
			first.pause().stop().destroy();
		}
		// left while a pull's focus news and index are on their way
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) second.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The all page has to be loaded first, so that only the pull's own requests are held back
		// by the lock.
		await(() -> texts(second.get().getWindow().getDecorView()).contains("推荐"));
		synchronized (StandIns.gateway()) {
			pull(second.get().findViewById(R.id.pullToRefreshScrollView1));
			// As above, the activity is destroyed before the pull's focus news and index can
			// arrive.
			second.pause().stop().destroy();
		}
		// back again, the tab shows
		newsTab();
	}

	@Test
	public void offlineANewNewsTabOffersNoGroupsOfAnEarlierOne() throws Exception {
		// A first tab loads the groups online, so any group list kept across instances would show
		// up in the offline tab.
		newsTab();
		// A null active network makes the connectivity manager report that there is no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) offline.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Runs the queued main-looper work, so anything the tab posts is done before the rows are
		// counted.
		ShadowLooper.idleMainLooper();
		assertEquals(0, dropdown(offline).getCount());
	}

	@Test
	public void aRecycledSectionRowShowsOnlyTheFirstTwoItemsOfItsOwnGroup() throws Exception {
		// Rows 0 and 1 of the adapter are the 推荐 and 资讯 sections; their news lists are changed in
		// place and then bound again into rows that already exist.
		ListView list = (ListView) newsTab().findViewById(R.id.news_all_listview);
		ListAdapter rows = StandIns.rows(list);
		List<GetIndexNewsResponse.New> hot = ((GetIndexNewsResponse.NewsResponse) rows.getItem(0)).news,
				info = ((GetIndexNewsResponse.NewsResponse) rows.getItem(1)).news;
		// 推荐 with one item, 资讯 with three and then one, each bound into a row that showed two others
		String first = hot.remove(0).title, second = hot.get(0).title;
		View row = find(list, "推荐");
		// The 推荐 row is passed as convertView, so the adapter has to overwrite what that row
		// showed before.
		rows.getView(0, row, list);
		// After the removal 推荐 holds one item, so the row must show that item's title and visit
		// count and no longer the removed title.
		assertTrue(texts(row).containsAll(List.of(second, hot.get(0).visitCount + "")) && !texts(row).contains(first));
		info.add(hot.get(0));
		// The 视频 row is reused for position 1 and must take the first two 资讯 titles in place of
		// its own.
		row = find(list, "视频");
		rows.getView(1, row, list);
		assertTrue(texts(row).containsAll(List.of(info.get(0).title, info.get(1).title)));
		String gone = info.get(1).title;
		// Clearing indexes 1 and 2 of the three items leaves only the first, so the title that
		// stood second must disappear from the reused row.
		info.subList(1, 3).clear();
		rows.getView(1, row, list);
		assertTrue(texts(row).contains(info.get(0).title) && !texts(row).contains(gone));
	}

	/** The launcher screen on its 戏闻 tab, once the 全部 page shows. */
	private static MainActivity newsTab() throws Exception {
		StandIns.gateway();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The 推荐 section title shows only once the 全部 page has been filled from the gateway.
		await(() -> texts(main.getWindow().getDecorView()).contains("推荐"));
		return main;
	}

	/** The rows of the group dropdown, opened from the header. */
	private static ListView dropdown(MainActivity main) {
		// Clicking the header label opens the popup, whose list is read below.
		main.findViewById(R.id.type_zixun).performClick();
		// The fragment is looked up by the tag "zixun" so that its popupWindow field can be
		// reached.
		NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("zixun");
		return (ListView) news.popupWindow.getContentView().findViewById(R.id.populistview);
	}
}
