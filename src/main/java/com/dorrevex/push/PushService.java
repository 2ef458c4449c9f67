/*
 * Runs the device's push link as a sticky background service, with receivers for connectivity
 * changes and RESTART_ACTION registered in onCreate. Connecting, disconnecting and shutdown all go
 * through one single-thread executor, so they run one at a time in the order queued. The link
 * lives in a static field that outside code reaches through getConnection and releaseConnection.
 * connect opens the link only when it is not already connected and a device token is saved. A
 * failed open or a lost link posts a retry on the main thread 30 seconds later.
 */
package com.dorrevex.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConnectionState;
import unnamed.Logger;
import unnamed.NetworkChangeReceiver;
import unnamed.ProtocolConnection;
import unnamed.PushManager;
import unnamed.PushServiceRestartReceiver;
import unnamed.PushTokenSender;
import unnamed.ServiceDisconnectTask;
import unnamed.ServiceShutdownTask;

/**
 * Keeps the device's push connection to the service: connects with the device token, subscribes
 * to "AN/<token>", reconnects when the network comes back or the link drops, and broadcasts each
 * push (MESSAGE_ACTION, extra "payload") unless it arrives in the silent period.
 */
public class PushService extends Service implements ProtocolConnection.Receiver {
	/** the log tag, also the name of the push preferences */
	public static final String LOG_TAG = "AnPushService";
	public static final String RESTART_ACTION = "com.dorrevex.push.RESTART";
	public static final String MESSAGE_ACTION = "com.dorrevex.push.MSG_ARRIVAL";
	/**
	 * Static, so there is one link per process rather than one per service instance.
	 */
	private static ProtocolConnection connection;
	/**
	 * With a single thread, connect, disconnect and shutdown tasks never overlap.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Posted with a delay on the main looper. cancelReconnect removes it by this same instance, so
	 * it must stay one object.
	 */
	private final Runnable reconnect = new Runnable() {
		@Override
		public void run() {
			reconnectIfNecessary(PushService.this);
		}
	};
	private BroadcastReceiver networkReceiver;
	private BroadcastReceiver restartReceiver;

	public static ProtocolConnection getConnection() {
		return connection;
	}

	public static void releaseConnection() {
		connection = null;
	}

	public static boolean isNetworkAvailable(PushService service) {
		ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void reconnectIfNecessary(PushService service) {
		// Null, or any state other than Connected, counts as needing a restart. connect repeats
		// the Connected check on the executor thread, so a restart queued behind a successful one
		// returns at once.
		if (connection == null || connection.state != ConnectionState.Connected) {
			restart(service);
		}
	}

	/**
	 * Drops the current link before a restart.
	 */
	public static void prepareRestart(PushService service) {
		// Removes a pending delayed retry first, so it cannot queue a connect while the old link
		// is being dropped.
		service.cancelReconnect();
		if (connection != null) {
			service.executor.execute(new ServiceDisconnectTask());
		}
	}

	public static void restart(final PushService service) {
		service.executor.execute(new Runnable() {
			@Override
			public void run() {
				service.connect();
			}
		});
	}

	public void cancelReconnect() {
		handler.removeCallbacks(reconnect);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		networkReceiver = new NetworkChangeReceiver(this);
		restartReceiver = new PushServiceRestartReceiver(this);
		register(networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
		register(restartReceiver, RESTART_ACTION);
	}

	private void register(BroadcastReceiver receiver, String action) {
		// From API 33, a receiver registered at runtime must say whether it is exported.
		// NOT_EXPORTED limits it to this app's broadcasts and system ones.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter(action));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		reconnectIfNecessary(this);
		// START_STICKY asks the system to recreate the service after it is killed. That brings it
		// back through onStartCommand and another reconnect check.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unregistering first means no receiver callback can queue work on the executor after it
		// is shut down.
		unregisterReceiver(networkReceiver);
		unregisterReceiver(restartReceiver);
		cancelReconnect();
		if (connection != null) {
			executor.execute(new ServiceShutdownTask());
		}
		// shutdown still runs the shutdown task already queued but rejects new tasks, so restart
		// with this instance fails from here on.
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is start-only; binding returns no interface.
		return null;
	}

	private void connect() {
		if (connection != null && connection.state == ConnectionState.Connected) {
			return;
		}
		// The token is read from the preferences named LOG_TAG. Without one, nothing opens and no
		// retry is posted, so a later start or broadcast has to trigger connecting again.
		String token = getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE).getString("deviceToken", null);
		if (token == null) {
			return;
		}
		try {
			connection = PushManager.openConnection(this, token, this);
			// Runs only after openConnection returns. If either call throws, the retry below is
			// posted instead.
			new PushTokenSender(token).run();
		} catch (Exception e) {
			Logger.getInstance().w(LOG_TAG, "Push connection failed: " + e.getMessage());
			// A single retry 30 s later on the main handler; it runs the reconnect check, which
			// queues connect again.
			handler.postDelayed(reconnect, 30000);
		}
	}

	@Override
	public void messageArrived(String topic, byte[] payload) {
		// Pushes that arrive inside the silent period are dropped, not delayed.
		if (!inSilentPeriod()) {
			// setPackage limits delivery to receivers in this app.
			Intent intent = new Intent(MESSAGE_ACTION).setPackage(getPackageName());
			intent.putExtra("payload", new String(payload, java.nio.charset.Charset.forName("UTF-8")));
			sendBroadcast(intent);
		}
	}

	@Override
	public void connectionLost(Exception cause) {
		Logger.getInstance().log(LOG_TAG, "Push connection lost" + (cause == null ? "" : ": " + cause.getMessage()));
		// Uses the same 30 s retry as a failed connect. cause may be null, so only a non-null
		// cause adds its message to the log.
		handler.postDelayed(reconnect, 30000);
	}

	/**
	 * Whether now lies in the silent period saved by the push settings (start hour and minute,
	 * duration in ms).
	 */
	private boolean inSilentPeriod() {
		SharedPreferences preferences = getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
		// A duration of 0 or less, which includes none being saved, turns the silent period off.
		long duration = preferences.getLong("pushScheduledDuration", 0L);
		if (duration <= 0) {
			return false;
		}
		Calendar start = Calendar.getInstance();
		// now is read before the fields change; start then becomes today at the saved hour and
		// minute.
		long now = start.getTimeInMillis();
		start.set(Calendar.HOUR_OF_DAY, preferences.getInt("pushScheduledHour", 0));
		start.set(Calendar.MINUTE, preferences.getInt("pushScheduledMinue", 0));
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// A start later than now means the period began yesterday. Example: saved 22:00 with 8 h;
		// at 03:00 start moves to yesterday 22:00, now minus start is 5 h < 8 h, so silent; at
		// 07:00 it is 9 h, so not silent.
		if (start.getTimeInMillis() > now) {
			start.add(Calendar.DAY_OF_YEAR, -1);
		}
		return now - start.getTimeInMillis() < duration;
	}
}
