/*
 * Static helpers that take an activity, a container layout and layout parameters for ad loading;
 * loadKgAdView formats today's date with getRealDate and compares it through compareDate with a
 * fixed yyyy-M-d date string.
 */
package com.ralrazo.example.util;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * 加载广告
 */
public class AdViewLoadUtil {

	public static void loadKgAdView(Activity mActivity,
			ViewGroup mAdLayout, ViewGroup.LayoutParams params) {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; getRealDate adds one.
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);
		DateUtil.compareDate(DateUtil.getRealDate(year, month, day), "2015-2-4");
	}

	public static void loadAdmobAdView(Activity mActivity,
			ViewGroup mAdLayout, ViewGroup.LayoutParams params) {
	}

	public static void loadAdAdView(Activity mActivity,
			ViewGroup mAdLayout, ViewGroup.LayoutParams params ,int showAdSize) {
	}

}
