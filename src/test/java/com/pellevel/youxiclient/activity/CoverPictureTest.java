/*
 * Walks the three ways the cover on the 我的 tab is replaced: a hot cover picked online, a local
 * picture returned from the gallery, and a past cover from the history grid. Each path ends in
 * set, which waits for the preview to load, presses 设置 and waits until the stored coverPictureUrl
 * differs from the value before. The URLs first and second chain the rounds, since each is the old
 * value the next round must replace. open is called afresh each round; by the second round the
 * first round's picture screen has finished.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverPictureTest {

	@Test
	public void aHotCoverALocalPictureAndAPastCoverEachBecomeTheCoverOnTheMineTab() throws Exception {
		StandIns.account("15100000009", "丁九", "pass09");
		StandIns.login("15100000009", "pass09");
		MainActivity main = StandIns.mineTab();
		SharedPreferences sp = main.getSharedPreferences("userinfo", 0);

		// 在线选择: the first hot cover
		MyPicture_Activity picture = open(main);
		picture.findViewById(R.id.online_rela).performClick();
		Online_Select_Activity online = Robolectric.buildActivity(Online_Select_Activity.class,
				shadowOf(picture).getNextStartedActivity()).setup().get();
		GridView hot = (GridView) online.findViewById(R.id.grid_onlin);
		// The hot grid fills after the screen is set up; waiting for exactly 4 items makes sure
		// the loaded covers are there before cell 0 is drawn and clicked.
		await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.ItemImage).performClick();
		Intent preview = shadowOf(online).getNextStartedActivity();
		// 设置 before the picture has loaded does nothing
		Robolectric.buildActivity(UpdateCoverPicture_Activity.class, preview).create().get().findViewById(R.id.set_btn).performClick();
		String first = set(preview, sp, "");
		await(() -> shows(main.findViewById(R.id.fragment_my_center_to)));
		assertEquals(true, online.isFinishing() && picture.isFinishing());

		// 本地选择: a picked picture
		picture = open(main);
		picture.findViewById(R.id.bendi_rela).performClick();
		Intent gallery = shadowOf(picture).getNextStartedActivity();
		// The picture screen names the file it wants in MediaStore.EXTRA_OUTPUT; writing a 320x160
		// PNG there plays the gallery's part before RESULT_OK arrives with an empty intent.
		try (OutputStream out = new FileOutputStream(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(picture).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		String second = set(shadowOf(picture).getNextStartedActivity(), sp, first);

		// the past covers, newest first, kept on this device
		picture = open(main);
		GridView past = (GridView) picture.findViewById(R.id.grid);
		// Two successful sets leave two entries, newest first, so position 1 is the hot cover from
		// the first round, and set is told to wait for the URL to move away from second, the local
		// picture.
		assertEquals(2, past.getAdapter().getCount());
		View hotCover = past.getAdapter().getView(1, null, past).findViewById(R.id.ItemImage);
		await(() -> shows(hotCover));
		hotCover.performClick();
		set(shadowOf(picture).getNextStartedActivity(), sp, second);
	}

	/** Whether a view shows one of the gateway's cover pictures (160 wide; the placeholder art is 48). */
	private static boolean shows(View view) {
		// A background that is not a BitmapDrawable, null included, counts as not shown.
		return view.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) view.getBackground()).getBitmap().getWidth() == 160;
	}

	/** Opens 更换背景图片 from the cover on the 我的 tab. */
	private static MyPicture_Activity open(MainActivity main) {
		main.findViewById(R.id.fragment_my_center_to).performClick();
		return Robolectric.buildActivity(MyPicture_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Shows the picture the intent names once it has loaded, presses 设置 and returns the cover URL that replaces old. */
	private static String set(Intent preview, SharedPreferences sp, String old) throws InterruptedException {
		UpdateCoverPicture_Activity cover = Robolectric.buildActivity(UpdateCoverPicture_Activity.class, preview).setup().get();
		// A null imageview passes at once, so the wait only holds while the screen has an image
		// view whose drawable is not yet a bitmap.
		await(() -> cover.imageview == null || cover.imageview.getDrawable() instanceof BitmapDrawable);
		cover.findViewById(R.id.set_btn).performClick();
		// Comparing with old rather than checking for a non-empty value makes each round wait for
		// its own new URL, not one left by an earlier round.
		await(() -> cover.isFinishing() && !sp.getString("coverPictureUrl", "").equals(old));
		return sp.getString("coverPictureUrl", "");
	}
}
