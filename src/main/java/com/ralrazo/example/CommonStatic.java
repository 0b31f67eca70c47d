package com.ralrazo.example;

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
	public static String getCurYearAnMonth() {
		int year = LunarCalendar.getMinYear() + curMonthIndex / 12;
		int month = curMonthIndex % 12 + 1;
		return year + "年" + month + "月";
	}
}
