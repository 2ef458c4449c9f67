/*
 * Tests AnPush registration and the binding of its device id to an AnIM client. The app key, and
 * in one test a sender id, come from application meta-data written into the package info
 * Robolectric keeps, so each test sets it before the first getInstance. Callback results go into a
 * blocking queue that the test thread polls with a timeout.
 */
package com.dorrevex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.dortalix.youxiclient.StandIns;
import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.AnPushType;
import com.dorrevex.im.callback.IAnIMPushBindingCallback;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnPushTest {

	@Before
	public void startService() throws Exception {
		StandIns.messaging();
		// a push client of an earlier test's application is not this test's
		Field instance = AnPush.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void theDeviceRegistersAndIsBoundToTheImClient() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("com.dorrevex.APP_KEY", "app-key");
		// The meta-data is set on the package info that Robolectric returns to the app, so it is
		// what AnPush reads.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

		final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
		AnPush.getInstance(app).register("alice", new IAnPushCallback() {
			public void register(boolean isError, String anId, ArrownockException e) {
				// The queue gets the exception on error and the id on success, so the class check
				// below tells the two apart.
				results.add(isError ? e : anId);
			}

			public void clearMute(boolean isError, ArrownockException e) {
			}

			public void setSilentPeriod(boolean isError, ArrownockException e) {
			}
		});
		Object anId = results.poll(10, TimeUnit.SECONDS);
		// A String means registration succeeded; an exception would fail this check.
		assertEquals(String.class, anId.getClass());
		// Registration must also have started PushService, seen as the next service the
		// application started.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		AnIM im = new AnIM("app-key");
		// The client connects as alice, the same user that registered, and then binds the returned
		// id.
		im.connect("alice");
		im.bindAnPushService((String) anId, AnPushType.AnPushTypeAndroid, new IAnIMPushBindingCallback() {
			public void onSuccess() {
				results.add("bound");
			}

			public void onError(ArrownockException e) {
				results.add(e);
			}
		});
		// The same queue takes either "bound" or the exception, so this poll shows which one came.
		assertEquals("bound", results.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void gcmWithoutPlayServicesFailsToTheCallbackAndWithoutOneQuietly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("com.dorrevex.APP_KEY", "app-key");
		// With a sender id in the meta-data, register is expected to fail with code 2008.
		metaData.putString("com.dorrevex.push.GCM_SENDER_ID", "sender-1");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

		final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		// This handler records any uncaught exception from another thread, so a crash caused by
		// the first register call, which has no callback, would land in the queue.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> results.add(e));
		try {
			AnPush.getInstance(app).register("carol", null);
			AnPush.getInstance(app).register("carol", new IAnPushCallback() {
				public void register(boolean isError, String anId, ArrownockException e) {
					results.add(e.getErrorCode());
				}

				public void clearMute(boolean isError, ArrownockException e) {
				}

				public void setSilentPeriod(boolean isError, ArrownockException e) {
				}
			});
			// The second call's callback reports 2008. The 1 s poll after it must find nothing, so
			// no thread crashed and the callback ran once.
			assertEquals(2008, results.poll(10, TimeUnit.SECONDS));
			assertNull(results.poll(1, TimeUnit.SECONDS));
		} finally {
			// The earlier handler is restored even when an assertion fails, so later tests keep
			// normal crash handling.
			Thread.setDefaultUncaughtExceptionHandler(crash);
		}
	}
}
