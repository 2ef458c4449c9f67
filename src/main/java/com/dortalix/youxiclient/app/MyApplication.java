package com.dortalix.youxiclient.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: one instance, set in onCreate, that keeps the list of open screens so that a
 * flow can close screens it did not start.
 */
public class MyApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance before that returns null.
	 */
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen of this class; nothing happens when none is open. */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finish leads to onDestroy and removeActivity changing the
		// list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Exact class match; subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				activity.finish();
				// The later removeActivity from onDestroy finds nothing and does no harm.
				activities.remove(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared at once; the removals from each onDestroy then do nothing.
		activities.clear();
	}

	/** Closes every screen; the caller ends the process itself. */
	public void AppExit() {
		finishAllActivity();
	}
}
