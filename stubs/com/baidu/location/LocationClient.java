// Stand-in for Baidu's location client: once started, it hands its listeners one fix on the main
// thread, read from the system property youxi.location as "latitude,longitude[,radius[,address]]"
// (degrees, metres), unless stopped before. Without the setting no fix comes. The fix doesn't
// move, so the scan span brings no repeats.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	public void start() {
		started = true;
		String setting = System.getProperty("youxi.location");
		if (setting == null) {
			return;
		}
		String[] parts = setting.split(",", 4);
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
				parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0, parts.length > 3 ? parts[3] : null);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				if (started) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
