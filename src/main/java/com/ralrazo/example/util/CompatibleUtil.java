/*
 * Removes a global layout listener through removeOnGlobalLayoutListener on SDK levels above 15,
 * and through the older removeGlobalOnLayoutListener name otherwise.
 */
package com.ralrazo.example.util;

import android.view.ViewTreeObserver;

import com.ralrazo.example.BaseApplication;

public class CompatibleUtil {
	public static void removeOnGlobalLayoutListener(
			ViewTreeObserver viewTreeObserver,
			ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
		if (BaseApplication.getSdkVersion() > 15) {
			viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
		} else {
			viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
		}
	}
}
