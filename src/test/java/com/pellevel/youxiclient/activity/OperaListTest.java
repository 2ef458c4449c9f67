/*
 * Robolectric tests of the 看戏 tab in MainActivity against the gateway. start() brings up the
 * gateway and messaging before building the activity, and titles() reads the first text of each
 * list row. The first test goes through the banner, the load-more footer, pull refresh, search,
 * the city wheels and whether the chosen city is kept. The others cover the city picker with no
 * network and the filter sheet. The filter results are compared with what the gateway returns for
 * the same query.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.call;
import static com.dortalix.youxiclient.StandIns.enc;
import static com.dortalix.youxiclient.StandIns.next;
import static com.dortalix.youxiclient.StandIns.popup;
import static com.dortalix.youxiclient.StandIns.pull;
import static com.dortalix.youxiclient.StandIns.row;
import static com.dortalix.youxiclient.StandIns.rows;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.wheel.widget.WheelView;
import com.dortalix.youxiclient.wheel.widget.adapters.WheelViewAdapter;
import com.example.youxiclient.R;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The 看戏 tab: OperaListFragment in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OperaListTest {

	/**
	 * Calling this again in a test builds a second MainActivity on the same gateway, which is how
	 * the kept city is checked.
	 */
	static MainActivity start() throws Exception {
		StandIns.gateway();
		StandIns.messaging();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static List<String> titles(ListView list) {
		List<String> t = new ArrayList<>();
		// The adapter is checked on every pass, so an unfilled list gives an empty list rather
		// than failing.
		for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++)
			t.add(row(list, i).get(0));
		return t;
	}

	@Test
	public void operaList() throws Exception {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.hot_opear_listview);
		await(() -> titles(list).equals(List.of("霸王别姬", "牡丹亭", "锁麟囊")));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.guidePages)).getAdapter().getCount());
		((ViewPager) main.findViewById(R.id.guidePages)).getChildAt(0).performClick();
		// Banner page 0 may show any of operas 1, 2 or 4, so the test accepts each.
		assertTrue(List.of("1", "2", "4").contains(next(main, OpearDetailActivity.class).getStringExtra("operaId")));

		// load-more: the one page was short, so the footer tells there is no more; a pull reloads and allows more again
		ListAdapter all = list.getAdapter();
		View more = all.getView(all.getCount() - 1, null, list);
		// The footer's label is the second child of its first child.
		TextView footer = (TextView) ((ViewGroup) ((ViewGroup) more).getChildAt(0)).getChildAt(1);
		more.performClick();
		// Also waits for the loading dialog to close, so the list is final before counting.
		await(() -> footer.getText().toString().equals("没有更多了") && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, titles(list).size());
		pull(main.findViewById(R.id.pullToRefreshScrollView));
		await(() -> footer.getText().toString().equals("加载更多"));

		EditText search = (EditText) main.findViewById(R.id.search_kanxi_et);
		search.setText("牡丹");
		// The search runs on the IME search action, not on text change.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> titles(list).equals(List.of("牡丹亭")));
		search.setText("");

		// the city wheels: province 广东省 shows its cities; OK keeps the first, 广州市
		main.findViewById(R.id.type_zixun).performClick();
		((WheelView) popup().findViewById(R.id.country)).setCurrentItem(2);
		// The city wheel's adapter is a private field, read by reflection; two cities mean 广东省's
		// list has loaded.
		await(() -> {
			WheelViewAdapter cities = ReflectionHelpers.getField(popup().findViewById(R.id.city), "viewAdapter");
			return cities != null && cities.getItemsCount() == 2;
		});
		popup().findViewById(R.id.button_ok).performClick();
		await(() -> titles(list).equals(List.of("帝女花")));
		assertEquals("广州市", text(main, R.id.type_zixun));

		rows(list).getView(0, null, list).performClick();
		assertEquals("5", next(main, OpearDetailActivity.class).getStringExtra("operaId"));

		// the city is kept: the tab opens on it again
		MainActivity again = start();
		ListView list2 = (ListView) again.findViewById(R.id.hot_opear_listview);
		await(() -> titles(list2).equals(List.of("帝女花")));
		assertEquals("广州市", text(again, R.id.type_zixun));
	}

	@Test
	public void offlineTheCitySelectorHasNoProvincesToOffer() throws Exception {
		StandIns.gateway();
		// With no active network, tapping the city button must open no popup at all.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.type_zixun).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void theFilterSheetAsksForItsTimeAndOrder() throws Exception {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.hot_opear_listview);
		await(() -> titles(list).size() == 3);
		int[] times = { R.id.alltime, R.id.todaytime, R.id.tommortime, R.id.weektime, R.id.monthtime };
		int[] orders = { R.id.zuire, R.id.zuixin, R.id.anjuli };
		for (int i = 0; i < times.length + orders.length; i++) {
			// Cases 0 to 4 try each time filter with sort 1; cases 5 to 7 keep time 0 and try
			// sorts 1 to 3, e.g. i = 6 gives time 0 and sort 2, which taps zuixin.
			int time = i < times.length ? i : 0, sort = i < times.length ? 1 : i - times.length + 1;
			main.findViewById(R.id.searcj_iamge).performClick();
			popup().findViewById(i < times.length ? times[i] : orders[sort - 1]).performClick();
			popup().findViewById(R.id.wancheng).performClick();
			List<String> asked = new ArrayList<>();
			// The expected titles come from asking the gateway directly with the same city, time
			// and sort the sheet should send.
			for (JsonElement o : call("opera/getList.json?pageIndex=0&pageSize=10&cityName=" + enc("北京市") + "&timeFilter=" + time + "&sortBy=" + sort, null).getAsJsonArray("list"))
				asked.add(o.getAsJsonObject().get("title").getAsString());
			// Waits for the loading dialog to close as well, so the list compared is the filtered
			// one.
			await(() -> !ShadowDialog.getLatestDialog().isShowing() && titles(list).equals(asked));
		}
	}
}
