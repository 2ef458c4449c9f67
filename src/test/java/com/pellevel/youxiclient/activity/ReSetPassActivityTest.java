/*
 * Checks the first step of password reset, opened from the login screen. A short number gets a
 * format toast and the screen stays put. An 11-digit number starts the verification step with the
 * phone in its intent and closes this step.
 */
package com.pellevel.youxiclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReSetPassActivityTest {

	@Test
	public void forgottenPasswordTakesAGoodPhoneNumberOnToTheCodeStep() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_foagetpass).performClick();
		Intent step1 = shadowOf(login).getNextStartedActivity();
		ReSetPass_Activity reset = Robolectric.buildActivity(ReSetPass_Activity.class, step1).setup().get();
		EditText phone = (EditText) reset.findViewById(R.id.user_phone);

		// Four digits fail the format check, so nothing is started.
		phone.setText("1234");
		reset.findViewById(R.id.register_confirm_btn).performClick();
		assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(reset).getNextStartedActivity());
		assertFalse(reset.isFinishing());

		phone.setText("13812345678");
		reset.findViewById(R.id.register_confirm_btn).performClick();
		// getNextStartedActivity consumes the intent, so the null checked earlier cannot be this
		// one.
		Intent step2 = shadowOf(reset).getNextStartedActivity();
		assertEquals(ReSetPass_va_Activity.class.getName(), step2.getComponent().getClassName());
		assertEquals("13812345678", step2.getStringExtra("phone"));
		// the phone step closes, so the login screen is what remains under the later steps
		assertTrue(reset.isFinishing() && !login.isFinishing());
	}
}
