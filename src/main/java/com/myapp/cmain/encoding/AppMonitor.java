/*
 * Registers itself for the application's activity lifecycle and keeps two counts, created
 * activities and started ones. When the started count moves from 0 to 1 it tells every
 * MonitorCallback View.VISIBLE, and when it drops back to 0 it tells them View.GONE. When the
 * created count reaches 0 the callbacks get onStopped. Both kinds of notice wait for
 * startMonitoring, but the counts run from the monitor's creation.
 */
package com.myapp.cmain.encoding;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the host app's activities. It counts them from its creation, which MyCMain does in the
 * onCreate of the activity that asks for campaigns, so that activity counts as created. Callbacks
 * are told only after startMonitoring.
 */
public class AppMonitor implements Application.ActivityLifecycleCallbacks {

	private static AppMonitor instance;

	private final Application app;
	/**
	 * Copy-on-write, so callbacks added or removed during a notification do not disturb the loop.
	 */
	private final List callbacks = new CopyOnWriteArrayList();
	private int created;
	private int started;
	private boolean monitoring;

	private AppMonitor(Context context) {
		app = (Application) context.getApplicationContext();
		if (context instanceof Activity) {
			// Counts the calling activity, whose onActivityCreated came before registration.
			created = 1;
		}
		app.registerActivityLifecycleCallbacks(this);
	}

	/**
	 * One monitor per application; a non-null callback is added to it.
	 */
	public static synchronized AppMonitor getInstance(Context context, MonitorCallback callback) {
		// A different Application context gets a new monitor, with fresh counts and no callbacks.
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new AppMonitor(context);
		}
		if (callback != null && !instance.callbacks.contains(callback)) {
			instance.callbacks.add(callback);
		}
		return instance;
	}

	/**
	 * Starts telling the callbacks, first of the present state.
	 */
	public void startMonitoring() {
		monitoring = true;
		// For example, started 2 gives VISIBLE at once and started 0 gives GONE.
		notifyState(started > 0 ? View.VISIBLE : View.GONE);
	}

	public void removeCallback(MonitorCallback callback) {
		callbacks.remove(callback);
	}

	private void notifyState(int visibility) {
		if (monitoring) {
			for (Object callback : callbacks) {
				((MonitorCallback) callback).onStateChanged(visibility, app);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		created++;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Post-increment: only the first started activity, going from 0 to 1, notifies.
		if (started++ == 0) {
			notifyState(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Only the drop to 0, when the last started activity stops, notifies.
		if (--started == 0) {
			notifyState(View.GONE);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// The count is lowered even while not monitoring, so it stays accurate for later notices.
		if (--created == 0 && monitoring) {
			for (Object callback : callbacks) {
				((MonitorCallback) callback).onStopped();
			}
		}
	}
}
