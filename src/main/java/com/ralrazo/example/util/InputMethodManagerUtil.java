/*
 * Caches the system InputMethodManager, fetched lazily from BaseApplication.Instance into a static
 * field. It uses that manager to show the soft keyboard for a view, or to hide it for the window
 * of BaseActivity.currentActivity's rootView, which must be set before hiding.
 */
package com.ralrazo.example.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrazo.example.BaseApplication;
import com.ralrazo.example.activity.BaseActivity;

public class InputMethodManagerUtil {

	protected static InputMethodManager imm;
	
	public static InputMethodManager getInputMethodManager() {
		if (imm == null) {
			imm = (InputMethodManager) BaseApplication.Instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return imm;
	}
	
	public static void hideSoftInputFromWindow() {
		getInputMethodManager().hideSoftInputFromWindow(BaseActivity.currentActivity.rootView.getWindowToken(), 0);
	}
	
	public static void showSoftInput(View view, int flags) {
		getInputMethodManager().showSoftInput(view, flags);
	} 
}
