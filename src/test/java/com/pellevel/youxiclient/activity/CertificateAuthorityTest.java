/*
 * Drives the certificate centre through its four entries: each click must start the personal or
 * enterprise screen, whose header title is checked and which must finish from one of its two
 * header buttons, and at the end the centre itself finishes from its header.
 */
package com.pellevel.youxiclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.example.youxiclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateAuthorityTest {

	@Test
	public void theCentreOpensThePersonalAndEnterpriseScreensWhichCloseFromTheirHeader() {
		CertificateAuthorityActivity centre = Robolectric.buildActivity(CertificateAuthorityActivity.class).setup().get();
		// The three arrays run in parallel, so index i pairs an entry with the screen it should
		// start and that screen's title; the two personal entries come first, then the two
		// enterprise ones.
		int[] entries = { R.id.person_churchyard_certificate, R.id.person_outbound_certificate,
				R.id.enterprise_churchyard_certificate, R.id.enterprise_outbound_certificate };
		Class<?>[] screens = { MyCertificateAuthorityActivity.class, MyCertificateAuthorityActivity.class,
				EnterpriseCertificateAuthorityActivity.class, EnterpriseCertificateAuthorityActivity.class };
		String[] titles = { "个人境内认证中心", "个人境内认证中心", "企业境内认证中心", "企业境内认证中心" };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], shadowOf(centre).getNextStartedActivity()).setup().get();
			assertEquals(titles[i], ((TextView) screen.findViewById(R.id.header_title)).getText());
			// Even indices close with header_back and odd ones with header_conetnt, so each screen
			// kind is closed once by each button: index 0 uses back, index 1 the content button.
			screen.findViewById(i % 2 == 0 ? R.id.header_back : R.id.header_conetnt).performClick();
			assertTrue(screen.isFinishing());
		}
		centre.findViewById(R.id.header_conetnt).performClick();
		assertTrue(centre.isFinishing());
	}
}
