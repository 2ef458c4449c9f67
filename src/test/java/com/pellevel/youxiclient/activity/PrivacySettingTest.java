/*
 * Checks that the privacy toggles are saved and that they change what a visitor sees on the user's
 * home page. Hiding collections leaves discussion and thumbs-up visible and leaves the footmark
 * pager with two pages. Turning the footmark toggle off hides every record. The visit helper opens
 * the home page by user name and waits until one of its two record areas shows.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ToggleButton;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingTest {

	@Test
	public void eachToggleIsSavedAndGovernsWhatOthersSeeOnTheHomePageAndFootmarks() throws Exception {
		StandIns.account("15100000005", "丁五", "pass05");
		StandIns.login("15100000005", "pass05");
		MyInformation_Activity info = Robolectric.buildActivity(MyInformation_Activity.class).setup().get();
		info.findViewById(R.id.fragment_my_set).performClick();
		PrivacySetting_Activity privacy = Robolectric.buildActivity(PrivacySetting_Activity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		ToggleButton all = (ToggleButton) privacy.findViewById(R.id.foot_mTogBtn);
		// Waits until the settings have loaded and the foot toggle reads checked, its starting
		// state for a new account.
		await(all::isChecked);

		privacy.findViewById(R.id.collect_mTogBtn).performClick();
		// Each toggle saves while a dialog is showing. Waiting for the dialog to close lets the
		// save finish before the home page reads the settings.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		HisHomePage_Activity home = visit("丁五");
		assertEquals(View.VISIBLE, home.findViewById(R.id.discussion_lin).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.Thumb_up_lin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.enshrine_lin).getVisibility());
		home.findViewById(R.id.Thumb_up_lin).performClick();
		HisFootmark_Activity foot = Robolectric.buildActivity(HisFootmark_Activity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// With collections hidden, two pages remain in the footmark pager.
		assertEquals(2, ((ViewPager) foot.findViewById(R.id.fragment_zixun_pager)).getAdapter().getCount());

		// This turns the footmark toggle, checked until now, off.
		all.performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		home = visit("丁五");
		assertEquals(View.GONE, home.findViewById(R.id.other_foot_have).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_jilu_lin).getVisibility());
	}

	/** Opens a user's home page as a commenter's name does, once its settings have loaded. */
	static HisHomePage_Activity visit(String userName) throws InterruptedException {
		HisHomePage_Activity home = Robolectric.buildActivity(HisHomePage_Activity.class,
				new Intent().putExtra("userName", userName)).setup().get();
		// Either area becoming visible marks the settings as loaded, whichever way they are set.
		await(() -> home.findViewById(R.id.other_foot_have).getVisibility() == View.VISIBLE
				|| home.findViewById(R.id.no_jilu_lin).getVisibility() == View.VISIBLE);
		return home;
	}
}
