/*
 * Covers the 我的 tab and the profile screens behind it: showing the logged-in user and opening its
 * pages only while the stored accessToken is still accepted, replacing the avatar from either
 * screen whether the gallery writes the requested file or returns a URI, setting gender and a
 * signature that reach the tab, and the signature's length rules. Screens are chained by taking
 * the next started intent and, for results, by StandIns.back with the intent that opened the child
 * screen. birthday reads the profile back from the gateway, and pick plays the gallery's part.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.popup;
import static com.dortalix.youxiclient.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	@Test
	public void theMineTabShowsTheUserAndChecksTheSessionBeforeEachPage() throws Exception {
		StandIns.account("15100000001", "丁一", "pass01");
		MainActivity main = StandIns.mineTab();
		main.findViewById(R.id.login_btn).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		// StandIns.back hands the login result to main with the intent that started it, after
		// which the tab must show the user and hide un_login.
		StandIns.back(StandIns.login("15100000001", "pass01"), main, toLogin);
		assertEquals("丁一", text(main, R.id.user_info));
		assertEquals(View.GONE, main.findViewById(R.id.un_login).getVisibility());

		main.findViewById(R.id.fragment_my_center_ziliao).performClick();
		// Each page starts only after the session check, so its intent appears later and is waited
		// for before it is taken.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MyInformation_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.fragment_my_center_zhanghu).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MyAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.fragment_my_center_zouji).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent foot = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFootmark_Activity.class.getName(), foot.getComponent().getClassName());
		// The footmark page receives the user's name as the userName extra.
		assertEquals("丁一", foot.getStringExtra("userName"));

		// an expired session: the gateway no longer knows the token
		main.getSharedPreferences("userinfo", 0).edit().putString("accessToken", "expired").commit();
		main.findViewById(R.id.fragment_my_center_zouji).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		// With the token refused, the same entry starts LoginActivity instead of the footmark
		// page.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPickedImageBecomesTheAvatarFromTheMineTabAndFromMyInformation() throws Exception {
		StandIns.account("15100000002", "丁二", "pass02");
		StandIns.imLogin("15100000002", "pass02", "丁二");
		MainActivity main = StandIns.mineTab();
		main.findViewById(R.id.fragment_my_center_userimage).performClick();
		pick(main);
		SharedPreferences sp = main.getSharedPreferences("userinfo", 0);
		String gateway = StandIns.gateway().baseUrl();
		// Success shows in two places: the stored savatarUrl moves to the gateway's base URL and
		// the user's chat record gains a photo field.
		await(() -> sp.getString("savatarUrl", "").startsWith(gateway));
		await(() -> StandIns.imUser("丁二").contains("\"photo\""));

		String first = sp.getString("savatarUrl", "");
		main.findViewById(R.id.fragment_my_center_ziliao).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		MyInformation_Activity info = Robolectric.buildActivity(MyInformation_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.fragment_my_center_userimage).performClick();
		pick(info);
		// Each later round waits for savatarUrl to differ from the previous value, so every pick
		// must produce a new URL rather than keep the old one.
		await(() -> !sp.getString("savatarUrl", "").equals(first));

		// a gallery that ignores the output file asked for hands back the picked picture's URI
		String second = sp.getString("savatarUrl", "");
		main.findViewById(R.id.fragment_my_center_userimage).performClick();
		pick(main, true);
		await(() -> !sp.getString("savatarUrl", "").equals(second));
		String third = sp.getString("savatarUrl", "");
		info.findViewById(R.id.fragment_my_center_userimage).performClick();
		pick(info, true);
		await(() -> !sp.getString("savatarUrl", "").equals(third));
	}

	@Test
	public void theProfileSetsGenderAndASignatureThatShowsOnTheMineTab() throws Exception {
		StandIns.account("15100000003", "丁三", "pass03");
		StandIns.login("15100000003", "pass03");
		// The birthday is set on the gateway first, so the test can check that the gender and
		// signature updates leave it at 1990-05-01.
		StandIns.call("user/updateUserProfile.json?birthday=1990-05-01");
		MainActivity main = StandIns.mineTab();
		main.findViewById(R.id.fragment_my_center_ziliao).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent toInfo = shadowOf(main).getNextStartedActivity();
		MyInformation_Activity info = Robolectric.buildActivity(MyInformation_Activity.class, toInfo).setup().get();

		info.findViewById(R.id.fragment_my_sex).performClick();
		popup().findViewById(R.id.sex_female_lin).performClick();
		TextView sex = (TextView) info.findViewById(R.id.fragment_my_sex);
		await(() -> sex.getText().toString().equals("Female"));
		// Female is stored locally as gender 2.
		assertEquals(2, info.getSharedPreferences("userinfo", 0).getInt("gender", 0));
		assertEquals("1990-05-01", birthday());

		info.findViewById(R.id.fragment_my_sign).performClick();
		Intent toSign = shadowOf(info).getNextStartedActivity();
		SginName_Activity sign = Robolectric.buildActivity(SginName_Activity.class, toSign).setup().get();
		((EditText) sign.findViewById(R.id.sign_value_et)).setText("爱听京剧");
		sign.findViewById(R.id.header_conetnt).performClick();
		// The signature screen's result reaches info through the intent that opened it, and info's
		// result reaches main the same way, so the text must show on both screens.
		StandIns.back(sign, info, toSign);
		assertEquals("爱听京剧", text(info, R.id.fragment_my_sign));
		assertEquals("1990-05-01", birthday());
		info.findViewById(R.id.header_back).performClick();
		StandIns.back(info, main, toInfo);
		assertEquals("爱听京剧", text(main, R.id.user_info_conet));

		// logged out, the profile screen sends the user away
		main.getSharedPreferences("userinfo", 0).edit().clear().commit();
		// Built with no intent after the preferences were cleared, pressing the signature entry
		// must toast and finish rather than open the editor.
		MyInformation_Activity out = Robolectric.buildActivity(MyInformation_Activity.class).setup().get();
		out.findViewById(R.id.fragment_my_sign).performClick();
		assertEquals("亲！您登录过期了，去登陆吧！", ShadowToast.getTextOfLatestToast());
		assertTrue(out.isFinishing());
	}

	@Test
	public void aSignatureMustBeGivenAndAtMostThirtyCharacters() throws Exception {
		StandIns.account("15100000004", "丁四", "pass04");
		StandIns.login("15100000004", "pass04");
		SginName_Activity sign = Robolectric.buildActivity(SginName_Activity.class).setup().get();
		EditText value = (EditText) sign.findViewById(R.id.sign_value_et);
		// Whitespace alone is empty, 31 characters are over the limit, and 30 characters between a
		// leading and a trailing space are accepted, so the length is counted after trimming.
		value.setText("   ");
		sign.findViewById(R.id.header_conetnt).performClick();
		assertEquals("个性签名不能为空！", ShadowToast.getTextOfLatestToast());
		value.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		sign.findViewById(R.id.header_conetnt).performClick();
		assertEquals("个性签名不能超过30个字！", ShadowToast.getTextOfLatestToast());
		assertFalse(sign.isFinishing());
		value.setText(" 一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十 ");
		sign.findViewById(R.id.header_conetnt).performClick();
		await(sign::isFinishing);
		// On success the screen finishes with result code 8000.
		assertEquals(8000, shadowOf(sign).getResultCode());
	}

	/** The logged-in user's birthday as the gateway keeps it. */
	private static String birthday() throws Exception {
		// The detail's item object carries the birthday under the key brithday.
		return StandIns.call("user/getUserDetail.json").getAsJsonObject("item").get("brithday").getAsString();
	}

	/** Chooses 本地选择 in the shown popup and hands back a picked picture as the gallery does. */
	private static void pick(Activity screen) throws Exception {
		pick(screen, false);
	}

	/** The same, the picture written to the output file asked for, or (byUri) elsewhere and named by the result's URI. */
	private static void pick(Activity screen, boolean byUri) throws Exception {
		popup().findViewById(R.id.sex_female_lin).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		// The picture screen names its output file in EXTRA_OUTPUT; deleting it first means that,
		// with byUri, nothing is left there and the picture can only be found through the result's
		// data URI.
		File output = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		File picked = byUri ? new File(screen.getCacheDir(), "picked.png") : output;
		output.delete();
		try (OutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK comes with an empty intent when the picture was written in place, or with the
		// file's URI as data otherwise.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, byUri ? new Intent().setData(Uri.fromFile(picked)) : new Intent());
	}
}
