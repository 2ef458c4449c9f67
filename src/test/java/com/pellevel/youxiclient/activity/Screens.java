package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalix.youxiclient.StandIns;
import com.example.youxiclient.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the opera, comment and ticket job tests share. */
final class Screens {

	/** Calls the gateway as the user the token names (null: anonymous) and returns the body of its 200 reply. */
	static JsonObject call(String pathAndQuery, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StandIns.gateway().baseUrl() + pathAndQuery).openConnection();
		if (token != null)
			c.setRequestProperty("USER-TOKEN", token);
		try (InputStream in = c.getInputStream()) {
			JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			assertEquals(reply.toString(), 200, reply.getAsJsonObject("status").get("errorCode").getAsInt());
			return reply.getAsJsonObject("body");
		}
	}

	/** Registers an account (password secret1) and returns a token of it. */
	static String token(String phone, String nickname) throws Exception {
		StandIns.account(phone, nickname, "secret1");
		return call("auth/login.json?phoneOrEmail=" + phone + "&password=secret1", null).get("accessToken").getAsString();
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The next screen a opens that is a cls (skipping others), waiting for it. */
	static Intent next(Activity a, Class<?> cls) throws Exception {
		await(() -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			if (i != null && !i.getComponent().getClassName().equals(cls.getName()))
				shadowOf(a).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/** Follows the login screen a opened for a result, signs in there and hands its result back to a. */
	static void signIn(Activity a, String phone) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_pass)).setText("secret1");
		login.findViewById(R.id.user_login).performClick();
		await(login::isFinishing);
		shadowOf(a).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Hands the result of a screen that has finished back to the screen that opened it for a result. */
	static void back(Activity from, Activity to, ShadowActivity.IntentForResult opened) throws Exception {
		await(from::isFinishing);
		shadowOf(to).receiveResult(opened.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The rows of a list with a pull header and a load-more footer. */
	static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The texts of row i of such a list, as it is drawn now. */
	static List<String> row(ListView list, int i) {
		return texts(rows(list).getView(i, null, list));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The non-empty texts under a view, in layout order. */
	static List<String> texts(View v) {
		List<String> t = new ArrayList<>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			t.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			t.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return t;
	}
}
