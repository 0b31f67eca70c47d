/*
 * Publishes the Application and a main-thread Handler as statics once onCreate runs; before that
 * both are null.
 */
package com.ralrazo.example;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用入口，保存全局的Application与主线程Handler
 */
public class BaseApplication extends Application {

	public static BaseApplication Instance;

	public static Handler uiHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		// Bound to the main looper, so posts from any thread run on the UI thread.
		uiHandler = new Handler(Looper.getMainLooper());
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
