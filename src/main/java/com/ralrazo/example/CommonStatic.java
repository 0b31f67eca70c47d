/*
 * Static state and ad entry points for the app; the ad calls forward to the MyCMain singleton with
 * mode 0 or 4, or close it.
 */
package com.ralrazo.example;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.myapp.cmain.MyCMain;
import com.ralrazo.example.util.LunarCalendar;

/**
 * 全局共享的状态
 */
public class CommonStatic {

	/** 当前显示的日期 yyyy-MM-dd */
	public static String curShowDate;

	/** 当前显示的月份，从LunarCalendar.getMinYear()的一月起算 */
	public static int curMonthIndex;

	/**
	 * 当前月份的年月，如 2026年12月
	 */
	public static String getCurYearAndMonth() {
		// Index 0 is January of getMinYear; for example, index 25 gives the year getMinYear + 2
		// and month 25 % 12 + 1 = 2.
		int year = LunarCalendar.getMinYear() + curMonthIndex / 12;
		int month = curMonthIndex % 12 + 1;
		return year + "年" + month + "月";
	}

	/**
	 * 启动时的广告，显示在应用之上
	 */
	public static void openAdvert(Activity activity) {
		MyCMain.getInstance().show(activity, 0);
	}

	/**
	 * 锁屏界面的全屏广告
	 */
	public static void openLjCp(Activity activity) {
		MyCMain.getInstance().show(activity, 4);
	}

	/**
	 * 退出时关闭广告
	 */
	public static void exitAdvert(Activity activity) {
		MyCMain.getInstance().close();
	}

	/**
	 * 广告没有积分墙，隐藏列表按钮
	 */
	public static void setShowWallBtn(Button button) {
		button.setVisibility(View.GONE);
	}
}
