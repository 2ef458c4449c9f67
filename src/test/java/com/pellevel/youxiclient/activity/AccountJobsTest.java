/*
 * Runs the account flows screen by screen: a test builds an activity, types into its fields,
 * clicks, and uses next() to follow the started intent into the next screen. Before each test the
 * gateway and messaging are prepared, and a default ResponseCache is installed that records every
 * requested URL and caches nothing. inNoUrl() then checks that no typed password appeared in any
 * URL. Outcomes are read from the result code 8888, the "userinfo" preferences, toasts and the IM
 * online state.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;

import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;
import com.dortalix.youxiclient.utils.SharePage;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.example.youxiclient.R;
import com.example.youxiclient.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: login, registration, password reset and change, third-party login, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/** The URLs requested, as the JDK shows each to the response cache. */
	private final List<String> urls = new CopyOnWriteArrayList<>();

	@Before
	public void start() throws Exception {
		StandIns.gateway();
		StandIns.messaging();
		// The JDK's HTTP connection asks the default cache before each request. get returning null
		// counts as a miss, so the request still goes out, and put returning null stores nothing.
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				urls.add(uri.toString());
				return null;
			}

			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
	}

	@After
	public void stop() {
		// Reset after each test so that the recorder does not carry over into other tests in the
		// same JVM.
		ResponseCache.setDefault(null);
	}

	/**
	 * A wrong password gives 用户名或密码错误 and the screen stays open. The right one finishes it with
	 * 8888, stores the phone and authType 1, and brings the IM user online. Once the result is
	 * back on main, user_info shows the nickname.
	 */
	@Test
	public void loginFromTheMineTab() throws Exception {
		StandIns.account("13800000001", "甲一", "secret1");
		MainActivity main = StandIns.mineTab();
		main.findViewById(R.id.login_btn).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.user_name, "13800000001");
		type(login, R.id.user_pass, "wrong1");
		login.findViewById(R.id.user_login).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.user_pass, "secret1");
		login.findViewById(R.id.user_login).performClick();
		// user/getUserDetail answers only with the token header set after auth/login
		await(login::isFinishing);
		assertEquals(8888, shadowOf(login).getResultCode());
		SharedPreferences user = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("13800000001", user.getString("phone", null));
		assertEquals(1, user.getInt("authType", 0));
		await(() -> "甲一".equals(imUser()));
		StandIns.back(login, main, shadowOf(main).getNextStartedActivityForResult().intent);
		assertEquals("甲一", StandIns.text(main, R.id.user_info));
		// The rejected password went out with the first attempt, so that request is checked as
		// well.
		inNoUrl("wrong1");
	}

	@Test
	public void registrationFromTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_zhuce).performClick();
		RegisterActivity form = next(login, RegisterActivity.class);
		type(form, R.id.user_phone, "13800000002");
		type(form, R.id.user_name, "甲二");
		type(form, R.id.user_pass, "secret+2");
		// Without ticking select_imagev the form stops at 请阅读有戏用户协议!, as the checks test shows.
		form.findViewById(R.id.select_imagev).performClick();
		form.findViewById(R.id.register_confirm_btn).performClick();
		Register_va_Activity code = next(form, Register_va_Activity.class);
		TextView sent = (TextView) code.findViewById(R.id.yzmfs_tv);
		await(() -> sent.getText().toString().equals("验证码已发送到手机13800000002"));
		// The code is taken from the gateway for the same phone number that the sent text names.
		type(code, R.id.yanzhengma_et, StandIns.gateway().verificationCode("13800000002", "1"));
		code.findViewById(R.id.register_confirm_btn).performClick();

		// the new account is logged in on the login screen the registration began from
		await(login::isFinishing);
		// Success closes the form and the code screen, and the result lands on the login screen
		// the flow began from.
		assertTrue(form.isFinishing() && code.isFinishing());
		assertEquals(8888, shadowOf(login).getResultCode());
		assertEquals("甲二", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userName", null));
		inNoUrl("secret+2");
	}

	/**
	 * Each click is expected to stop at the next check in order, seen through the latest toast.
	 */
	@Test
	public void loginAndRegistrationChecksStopAtTheFirstFailingOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		check(login, R.id.user_login, "用户名不能为空");
		type(login, R.id.user_name, "1234");
		check(login, R.id.user_login, "用户名格式不正确");
		type(login, R.id.user_name, "13800000009");
		check(login, R.id.user_login, "用密码不能为空");

		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		check(form, R.id.register_confirm_btn, "手机号不能为空!");
		// The number has eleven digits but starts with 12, so it fails the format check rather
		// than the empty check.
		type(form, R.id.user_phone, "12800000009");
		check(form, R.id.register_confirm_btn, "手机号格式不正确!");
		type(form, R.id.user_phone, "13800000009");
		check(form, R.id.register_confirm_btn, "昵称不能为空!");
		type(form, R.id.user_name, "甲九");
		check(form, R.id.register_confirm_btn, "密码不能为空!");
		type(form, R.id.user_pass, "secret9");
		check(form, R.id.register_confirm_btn, "请阅读有戏用户协议!");
		// Three login toasts and five registration toasts add up to 8, so each click showed
		// exactly one toast.
		assertEquals(8, ShadowToast.shownToastCount());
		// No screen was started, because every click stopped at a check.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void passwordResetFromTheLoginScreen() throws Exception {
		StandIns.account("13800000003", "甲三", "secret3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_foagetpass).performClick();
		ReSetPass_Activity reset = next(login, ReSetPass_Activity.class);
		type(reset, R.id.user_phone, "13800000003");
		reset.findViewById(R.id.register_confirm_btn).performClick();
		ReSetPass_va_Activity code = next(reset, ReSetPass_va_Activity.class);
		// sendMessage_success has to be true, meaning the SMS step was answered, before the code
		// is typed.
		await(() -> code.sendMessage_success);
		type(code, R.id.yanzhengma_et, StandIns.gateway().verificationCode("13800000003", "2"));
		code.findViewById(R.id.register_confirm_btn).performClick();
		ReSetPass_comfirm_Activity confirm = next(code, ReSetPass_comfirm_Activity.class);
		type(confirm, R.id.new_pass_et, "12345");
		// Five characters is below the minimum of 6, and the 21-character string below is above
		// the maximum of 20.
		check(confirm, R.id.confirm_btn, "密码不足6位!");
		type(confirm, R.id.new_pass_et, "123456789012345678901");
		check(confirm, R.id.confirm_btn, "密码不能超过20位！");
		type(confirm, R.id.new_pass_et, "newpass3");
		type(confirm, R.id.new_pass_too_et, "newpass33");
		check(confirm, R.id.confirm_btn, "新密码输入不一致!");
		type(confirm, R.id.new_pass_too_et, "newpass3");
		confirm.findViewById(R.id.confirm_btn).performClick();
		await(confirm::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// Success finishes the reset, code and confirm screens and leaves the login screen open.
		assertTrue(reset.isFinishing() && code.isFinishing() && !login.isFinishing());

		type(login, R.id.user_name, "13800000003");
		type(login, R.id.user_pass, "secret3");
		login.findViewById(R.id.user_login).performClick();
		// The old password is refused after the reset, and the new one is then used to log in.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		StandIns.login("13800000003", "newpass3");
		inNoUrl("newpass3");
	}

	@Test
	public void passwordChangeFromMyInformation() throws Exception {
		StandIns.account("13800000004", "甲四", "secret4");
		StandIns.login("13800000004", "secret4");
		MyInformation_Activity info = Robolectric.buildActivity(MyInformation_Activity.class).setup().get();
		info.findViewById(R.id.fragment_my_pass).performClick();
		UpdatePass_Activity change = next(info, UpdatePass_Activity.class);
		// An empty old password is the first thing caught, before the length checks.
		check(change, R.id.update_confirm_btn, "旧密码不能为空");
		type(change, R.id.current_pass_et, "wrong4");
		type(change, R.id.new_pass_et, "12345");
		check(change, R.id.update_confirm_btn, "密码不足6位!");
		type(change, R.id.new_pass_et, "123456789012345678901");
		check(change, R.id.update_confirm_btn, "密码不能超过20位！");
		type(change, R.id.new_pass_et, "newpass4");
		change.findViewById(R.id.update_confirm_btn).performClick();
		// The wrong old password passes the local checks and is refused only by the gateway's
		// answer.
		await(() -> "密码修改旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		type(change, R.id.current_pass_et, "secret4");
		change.findViewById(R.id.update_confirm_btn).performClick();
		// After a successful change the change screen opens login and finishes itself.
		LoginActivity login = next(change, LoginActivity.class);
		assertTrue(change.isFinishing());
		type(login, R.id.user_name, "13800000004");
		type(login, R.id.user_pass, "newpass4");
		login.findViewById(R.id.user_login).performClick();
		await(login::isFinishing);
		inNoUrl("wrong4", "newpass4");
	}

	@Test
	public void weiboLoginAddsTheUserOnceThenLogsStraightIn() throws Exception {
		// Signs in the Weibo account weibo-5, with the nickname 甲五, before the login screen
		// exists.
		Platform.signIn(SinaWeibo.NAME, "weibo-5", "weibo-token-5", "甲五");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_xl).performClick();
		AddUserinfo_Activity add = next(login, AddUserinfo_Activity.class);
		// The add screen starts out filled with the Weibo nickname.
		assertEquals("甲五", ((EditText) add.findViewById(R.id.user_name)).getText().toString());
		// A name made of one space counts as empty.
		type(add, R.id.user_name, " ");
		check(add, R.id.confirm_btn, "用户名不能为空");
		type(add, R.id.user_name, "甲五");
		// Ten digits fails the phone format check.
		type(add, R.id.user_phone, "1380000000");
		check(add, R.id.confirm_btn, "手机号码格式不正确");
		type(add, R.id.user_phone, "13800000005");
		add.findViewById(R.id.confirm_btn).performClick();
		StandIns.back(add, login, shadowOf(login).getNextStartedActivityForResult().intent);
		await(login::isFinishing);
		assertEquals(8888, shadowOf(login).getResultCode());
		// A Weibo login stores authType 3, where the phone login in the first test stores 1.
		assertEquals(3, app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("authType", 0));

		// The second time, the same Weibo user finishes straight away with 8888 and no add screen
		// is started.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.user_xl).performClick();
		await(again::isFinishing);
		assertEquals(8888, shadowOf(again).getResultCode());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aTokenHandedToTheLoginScreenLogsInItsOwnUser() throws Exception {
		StandIns.account("13827000001", "甲二七", "secret27");
		// The value account() returns for the second user is what gets handed to the login screen
		// below.
		String other = StandIns.account("13827000002", "甲二八", "secret28");
		StandIns.login("13827000001", "secret27");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// While the first user is logged in, the second user's value is passed in, and the stored
		// userName must switch to 甲二八.
		login.onClickTongYong(1, other);
		await(login::isFinishing);
		assertEquals("甲二八", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userName", null));
	}

	@Test
	public void weChatLoginSendsItsRequestAndTheAnswerScreenCloses() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_wx).performClick();
		// The WeChat button sets isWXLogin and a non-null wxApi.
		assertTrue(SharePage.isWXLogin && SharePage.wxApi != null);
		assertTrue(answer(new Intent().putExtra("errCode", 0).putExtra("code", "wx-code")).isFinishing());
		// a share sent to WeChat answers with a share response, not a sign-in one
		WXEntryActivity shared = answer(new Intent());
		shared.onResp(new BaseResp() {});
		assertTrue(shared.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(answer(new Intent().putExtra("errCode", -4)).isFinishing());
		assertTrue(answer(new Intent().putExtra("errCode", -2)).isFinishing());
		// errCode -4 and -2 each show one toast, so two in all.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void logoutOnTheMineTab() throws Exception {
		StandIns.account("13800000006", "甲六", "secret6");
		StandIns.login("13800000006", "secret6");
		// An address is set first, so the logout can be seen clearing it.
		SharedPreferencesData.setNowAddress(new GetReceiveAddressListResponse().new Address());
		MainActivity main = StandIns.mineTab();
		await(() -> "甲六".equals(imUser()));
		main.findViewById(R.id.back_btn).performClick();

		// Every key under userinfo is removed, not only the token.
		assertTrue(app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertNull(SharedPreferencesData.getAddress());
		assertTrue(main.findViewById(R.id.login_btn).isShown());
		await(() -> imUser() == null);
		// the token header is gone: a call that needs a session gets 401 and opens the login screen
		Activity addresses = Robolectric.buildActivity(Shipping_address_Manger_Activity.class).setup().get();
		next(addresses, LoginActivity.class);
	}

	/** The user IM is online as, null when offline. */
	private String imUser() {
		IMManager im = IMManager.getInstance(app);
		// The user name is looked up for the current client id only while the connection is
		// online.
		return im.getAnIM().isOnline() ? UserManager.getInstance(app).getUserName(im.getCurrentClientId()) : null;
	}

	/** Fails when a password the user typed went out in a request's URL. */
	private void inNoUrl(String... passwords) {
		for (String password : passwords)
			assertFalse(password, String.join(" ", urls).contains(password));
	}

	private static WXEntryActivity answer(Intent wechat) {
		// Builds the WeChat answer screen from the given intent, as WeChat would hand it over.
		return Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Presses the button and expects the toast of the check that stops it. */
	private static void check(Activity screen, int button, String toast) {
		screen.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Follows to the screen that one started, which may be after a reply from the gateway. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		// peek leaves the intent queued until the wait ends, and get then takes it off the queue.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The started component has to be the expected class before the screen is built from the
		// same intent, extras included.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
