/*
 * Reads the default display's current width in pixels through the activity's WindowManager.
 */
package com.ralrazo.example.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
