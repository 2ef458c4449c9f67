package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.texts;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.dortalix.youxiclient.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen opened against the stand-ins. It prints the texts each tab shows
 * and writes the first tab's screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

	@Test
	public void theThreeTabsShowOperasNewsGroupsAndTheLoggedOutMinePage() throws Exception {
		StandIns.gateway();
		StandIns.messaging();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The decor view holds every tab's content, so texts() searches the whole screen.
		View screen = main.getWindow().getDecorView();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);

		// the hot carousel and the list both show the gateway's operas
		await(() -> texts(screen).stream().filter("霸王别姬"::equals).count() == 2);
		print("看戏", screen);
		// Native graphics mode makes draw() produce real pixels, and setup() has laid out the
		// screen, so it has a width and height.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		tabs.setCurrentTab(1);
		// the group picker reads 全部, and the index shows a section per news group
		await(() -> texts(screen).containsAll(List.of("全部", "资讯", "视频")));
		print("戏闻", screen);

		tabs.setCurrentTab(2);
		// Signed out, the 我的 tab offers 登录.
		await(() -> texts(screen).contains("登录"));
		print("我的", screen);
		// The tab labels stay visible whichever tab is current.
		assertTrue(texts(screen).containsAll(List.of("看戏", "戏闻", "我的")));
	}

	private static void print(String tab, View screen) {
		// Prints every text the screen shows, tagged with the tab, for reading by eye.
		System.out.println("[" + tab + "] " + String.join(" | ", texts(screen)));
	}
}
