/*
 * Rates opera 4 from its detail screen. Another account has already rated it 5, so the header
 * starts at 5.0分 with 100.0% for five. The signed-in user then rates 2 on
 * Appraise_Score_new_Activity, and back on the detail the header shows the new average, each
 * score's share and the user's own score. A second test rebinds the header view shown before a
 * first rating and checks the bar widths.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.row;
import static com.dortalix.youxiclient.StandIns.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Appraise_Score_new_ActivityTest {

	@Test
	public void rating() throws Exception {
		StandIns.messaging();
		StandIns.account("13900000003", "乙评三", "secret1");
		// The second account's value goes with the markGrade call, so that rating 5 counts before
		// the detail opens.
		StandIns.call("discussion/markGrade.json?subjectType=1&subjectId=4&grade=5", StandIns.account("13900000013", "乙评十三", "secret1"));
		// Clearing USER-TOKEN makes the rating screen start signed out, so signIn is needed.
		HttpUtils.getHttpUtils().addhead("USER-TOKEN", null);
		OpearDetailActivity detail = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "4")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.pllb_listview);
		await(() -> rows(list) != null);
		assertTrue(row(list, 0).containsAll(List.of("5.0分", "100.0%", "评分")));

		rows(list).getView(0, null, list).findViewById(R.id.pingfen_lin).performClick();
		ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		Appraise_Score_new_Activity score = Robolectric.buildActivity(Appraise_Score_new_Activity.class, open.intent).setup().get();
		StandIns.signIn(score, "13900000003", "secret1");
		((RatingBar) score.findViewById(R.id.ratingBar)).setRating(2);
		// A rating of 2 gives its fixed label as soon as the bar changes.
		assertEquals("2分，不算满意", score.score_tv.getText().toString());
		score.findViewById(R.id.header_conetnt).performClick();
		StandIns.back(score, detail, open.intent);
		assertEquals("谢谢您参与了评分!", ShadowToast.getTextOfLatestToast());
		// back on the detail: the average of 5 and 2, each score's share, and the own score
		await(() -> row(list, 0).containsAll(List.of("3.5分", "2分，不算满意")));
		// With two ratings, 5 and 2 each hold 50.0% and the other scores 0.0%. The sublist runs
		// from 5分 to two past 1分, so it takes in the last percentage.
		assertEquals(List.of("5分", "50.0%", "4分", "0.0%", "3分", "0.0%", "2分", "50.0%", "1分", "0.0%"),
				row(list, 0).subList(row(list, 0).indexOf("5分"), row(list, 0).indexOf("1分") + 2));
	}

	@Test
	public void theFirstRatingWidensOnlyItsOwnBarInTheHeaderShownBefore() throws Exception {
		StandIns.account("13900000014", "乙评十四", "secret1");
		StandIns.login("13900000014", "secret1");
		OpearDetailActivity detail = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "5")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.pllb_listview);
		await(() -> rows(list) != null);
		View header = rows(list).getView(0, null, list);
		header.findViewById(R.id.pingfen_lin).performClick();
		ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		Appraise_Score_new_Activity score = Robolectric.buildActivity(Appraise_Score_new_Activity.class, open.intent).setup().get();
		((RatingBar) score.findViewById(R.id.ratingBar)).setRating(2);
		score.findViewById(R.id.header_conetnt).performClick();
		StandIns.back(score, detail, open.intent);
		await(() -> row(list, 0).contains("2.0分"));
		// The old header is passed as convertView, so the view shown before the rating has to be
		// updated in place.
		rows(list).getView(0, header, list);
		List<Integer> widths = new ArrayList<Integer>();
		// The five bars are listed in the same 5-to-1 order as the labels, so index 3 is the
		// 2-point bar. It alone gets width 150.
		for (int bar : new int[] { R.id.score_changdu_image5, R.id.score_changdu_image6, R.id.score_changdu_image7, R.id.score_changdu_image8, R.id.score_changdu_image9 })
			widths.add(header.findViewById(bar).getLayoutParams().width);
		assertEquals(List.of(0, 0, 0, 150, 0), widths);
	}

}
