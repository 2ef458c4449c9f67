package com.dortalix.youxiclient;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import anservice.AnService;

import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;

import com.dortalix.youxiclient.utils.DataUtil;
import com.dorrevex.utils.DeviceManager;
import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.LoginActivity;

import gateway.GatewayServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in servers, started once for the whole run because the app reads their addresses once,
 * and the steps most job tests begin with.
 */
public final class StandIns {
	private static GatewayServer gateway;
	private static AnService messaging;

	public static synchronized GatewayServer gateway() throws IOException {
		if (gateway == null) {
			gateway = new GatewayServer(0).start();
			System.setProperty("youxi.gateway", gateway.baseUrl());
		}
		return gateway;
	}

	public static synchronized AnService messaging() throws IOException {
		if (messaging == null) {
			messaging = AnService.start(0);
		}
		System.setProperty("youxi.im", messaging.host());
		DeviceManager.setHost(messaging.host());
		return messaging;
	}

	/** Idles the main looper until the condition holds, so that background requests can answer. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Registers an account on the gateway with the code that the stand-in hands to tests. */
	public static void account(String phone, String nickname, String password) throws IOException {
		String code = "auth/requestVerificationCode.json?verificationType=1&phone=" + phone;
		new URL(gateway().baseUrl() + code).openStream().close();
		try (InputStream in = new URL(gateway().baseUrl() + "auth/register.json?nickname=" + URLEncoder.encode(nickname, "UTF-8")
				+ "&phone=" + phone + "&password=" + password + "&verificationCode=" + gateway.verificationCode(phone, "1")).openStream()) {
			in.readAllBytes();
		}
	}

	/** Logs in through LoginActivity as a user does, and waits until it has finished. */
	public static LoginActivity login(String phone, String password) throws Exception {
		gateway();
		messaging();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_pass)).setText(password);
		login.findViewById(R.id.user_login).performClick();
		await(login::isFinishing);
		return login;
	}

	/**
	 * Logs in with the IM layer started afresh (its singletons outlive a test's application) and
	 * waits until its client is the messaging service's client of userName.
	 */
	public static LoginActivity imLogin(String phone, String password, String userName) throws Exception {
		for (Class<?> type : new Class<?>[] { UserManager.class, IMManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		DataUtil.isLogin_IM = false;
		LoginActivity login = login(phone, password);
		await(() -> imUser(userName).contains("\"" + IMManager.getInstance(login).getCurrentClientId() + "\""));
		return login;
	}

	/** The messaging service's search result for a user name. */
	public static String imUser(String userName) {
		try (InputStream in = new URL("http://" + messaging.host() + "/v1/users/search.json?key=k&username="
				+ URLEncoder.encode(userName, "UTF-8")).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls the gateway (path and query, values URL-encoded) as the app's logged-in user; returns the reply. */
	public static String call(String pathAndQuery) throws IOException {
		URLConnection c = new URL(gateway().baseUrl() + pathAndQuery).openConnection();
		c.setRequestProperty("USER-TOKEN", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("accessToken", ""));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
