package com.dortalix.youxiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import anservice.AnService;

import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;

import com.dortalix.youxiclient.utils.DataUtil;
import com.dorrevex.utils.DeviceManager;
import com.example.youxiclient.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellevel.youxiclient.activity.LoginActivity;
import com.pellevel.youxiclient.activity.MainActivity;

import gateway.GatewayServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in servers, started once for the whole run because the app reads their addresses once,
 * and the steps job tests share.
 */
public final class StandIns {
	private static GatewayServer gateway;
	private static AnService messaging;

	public static synchronized GatewayServer gateway() throws IOException {
		// Started once per run; port 0 picks a free port, and the system property hands its
		// address to the app.
		if (gateway == null) {
			gateway = new GatewayServer(0).start();
			System.setProperty("youxi.gateway", gateway.baseUrl());
		}
		return gateway;
	}

	public static synchronized AnService messaging() throws IOException {
		// Started once, but the property and the DeviceManager host are set again on every call,
		// so changes a test made to them are undone.
		if (messaging == null) {
			messaging = AnService.start(0);
		}
		System.setProperty("youxi.im", messaging.host());
		DeviceManager.setHost(messaging.host());
		return messaging;
	}

	/** Idles the main looper until the condition holds, so that background requests can answer. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s; the main looper is idled each round so that
		// posted callbacks run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more, so a timeout fails the test instead of letting it go on.
		assertTrue(condition.getAsBoolean());
	}

	/** Registers an account on the gateway with the code that the stand-in hands to tests, and returns a token of it. */
	public static String account(String phone, String nickname, String password) throws IOException {
		// Verification type 1 here must match the type the code is looked up by below.
		call("auth/requestVerificationCode.json?verificationType=1&phone=" + phone, null);
		// Only the nickname is encoded, so phone and password must already be safe in a query.
		return call("auth/register.json?nickname=" + enc(nickname) + "&phone=" + phone + "&password=" + password
				+ "&verificationCode=" + gateway.verificationCode(phone, "1"), null).get("accessToken").getAsString();
	}

	/** Logs in through LoginActivity as a user does, and waits until it has finished. */
	public static LoginActivity login(String phone, String password) throws Exception {
		return login(null, phone, password);
	}

	/** Logs in on the login screen the intent opens (null: none), and waits until it has finished. */
	private static LoginActivity login(Intent intent, String phone, String password) throws Exception {
		gateway();
		messaging();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_pass)).setText(password);
		login.findViewById(R.id.user_login).performClick();
		// Login counts as done once the login screen is finishing.
		await(login::isFinishing);
		return login;
	}

	/** Follows the login screen a screen opened for a result, logs in there and hands its result back. */
	public static void signIn(Activity asker, String phone, String password) throws Exception {
		// Takes the pending start-for-result off the queue; it must be the login screen.
		ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		back(login(asked.intent, phone, password), asker, asked.intent);
	}

	/** Hands the result of a screen, once it has finished, back to the screen that opened it by the intent. */
	public static void back(Activity from, Activity to, Intent opened) throws InterruptedException {
		await(from::isFinishing);
		// Hands over the result code and intent that the finished screen set.
		shadowOf(to).receiveResult(opened, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	public static LoginActivity imLogin(String phone, String password, String userName) throws Exception {
		return imLogin(null, phone, password, userName);
	}

	/**
	 * Logs in on the login screen the intent opens (null: none) with the IM layer started afresh
	 * (its singletons outlive a test's application) and waits until its client is the messaging
	 * service's client of userName.
	 */
	public static LoginActivity imLogin(Intent intent, String phone, String password, String userName) throws Exception {
		// Cleared before logging in, so the IM layer is built for this test's application.
		freshIm();
		LoginActivity login = login(intent, phone, password);
		// Matching the id in quotes keeps an id that merely contains it from passing.
		await(() -> imUser(userName).contains("\"" + IMManager.getInstance(login).getCurrentClientId() + "\""));
		return login;
	}

	/** Starts the app's IM layer afresh: its singletons outlive a test's application. */
	public static void freshIm() throws ReflectiveOperationException {
		// Both singletons sit in a private static field named "instance", cleared by reflection.
		for (Class<?> type : new Class<?>[] { UserManager.class, IMManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Otherwise the flag from an earlier test would read as already logged in.
		DataUtil.isLogin_IM = false;
	}

	/** The messaging service's search result for a user name. */
	public static String imUser(String userName) {
		try (InputStream in = new URL("http://" + messaging.host() + "/v1/users/search.json?key=k&username=" + enc(userName)).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls the gateway (path and query, values URL-encoded) as the app's logged-in user; returns the body of its 200 reply. */
	public static JsonObject call(String pathAndQuery) throws IOException {
		// With no one logged in the token is "", not null, so an empty USER-TOKEN header is still
		// sent.
		return call(pathAndQuery, RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("accessToken", ""));
	}

	/** Calls the gateway as the user the token names (null: anonymous) and returns the body of its 200 reply. */
	public static JsonObject call(String pathAndQuery, String token) throws IOException {
		URLConnection c = new URL(gateway().baseUrl() + pathAndQuery).openConnection();
		if (token != null)
			c.setRequestProperty("USER-TOKEN", token);
		try (InputStream in = c.getInputStream()) {
			JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			// The status's errorCode must be 200; the whole reply is the failure message.
			assertEquals(reply.toString(), 200, reply.getAsJsonObject("status").get("errorCode").getAsInt());
			return reply.getAsJsonObject("body");
		}
	}

	/** A value URL-encoded for a query. */
	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The launcher screen on its tab 我的, once the tab shows. */
	public static MainActivity mineTab() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// The tab counts as showing once its fragment's view exists.
		await(() -> main.findViewById(R.id.fragment_my_center_zouji) != null);
		return main;
	}

	/** The next screen a opens that is a cls (skipping others), waiting for it. */
	public static Intent next(Activity a, Class<?> cls) throws InterruptedException {
		await(() -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			// Screens of other classes are taken off the queue, so later checks no longer see
			// them.
			if (i != null && !i.getComponent().getClassName().equals(cls.getName()))
				shadowOf(a).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		// Takes the matching screen off the queue as well.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The text of a screen's TextView. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The number a text view shows, its other characters left out. */
	public static int count(View text) {
		// Non-digits are dropped: "12条" gives 12, a minus sign is lost, and text with no digits
		// throws NumberFormatException.
		return Integer.parseInt(((TextView) text).getText().toString().replaceAll("\\D", ""));
	}

	/** The non-empty texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		return texts(view, true);
	}

	/** The non-empty texts of the TextViews under a view, in layout order: only the shown ones, or all. */
	public static List<String> texts(View view, boolean shownOnly) {
		List<String> texts = new ArrayList<>();
		// isShown also checks ancestors, so a hidden view drops its whole subtree.
		if (shownOnly && !view.isShown())
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		// Depth first, parent before children, which is layout order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) view).getChildAt(i), shownOnly));
		return texts;
	}

	/** The child of a list that shows the text. */
	public static View find(ViewGroup list, String text) {
		// Only texts that are shown count toward a match; null when no child has the text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	/** The rows of a list with a pull header and a load-more footer. */
	public static ListAdapter rows(ListView list) {
		// Unwraps the header and footer adapter, so index 0 is the first real row.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The texts of row i of such a list, as it is drawn now. */
	public static List<String> row(ListView list, int i) {
		// A freshly built row isn't attached, so every text counts, shown or not.
		return texts(rows(list).getView(i, null, list), false);
	}

	/** A finger drawn down the view from its top. */
	public static void pull(View view) {
		// Down at y 10, then moves to 40, 60 and 900, then up at 900, all within 30 ms: a long
		// downward drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 100, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** Gives the user the token names a picture as avatar (9 pixels wide). */
	public static void avatar(String token) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 9×9 bitmap as PNG, then Base64- and URL-encoded into the query.
		Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		call("user/updateAvatarPicture.json?pictureData=" + enc(Base64.getEncoder().encodeToString(png.toByteArray())), token);
	}
}
