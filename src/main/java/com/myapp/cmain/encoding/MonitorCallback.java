package com.myapp.cmain.encoding;

import android.content.Context;

/**
 * Told by AppMonitor how the host app is doing.
 */
public interface MonitorCallback {

	/**
	 * View.VISIBLE while one of the app's activities is in front, View.GONE when the app goes to
	 * the background.
	 */
	void onStateChanged(int visibility, Context context);

	/**
	 * The app's last activity is destroyed.
	 */
	void onStopped();
}
