/*
 * Tells whether a cell of an eight-column month grid falls outside its month, by computing the
 * cell's date from the Sunday on or before the 1st and testing its day of month.
 */
package com.ralrazo.example.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历的工具类
 */
public class CalendarUtil {

	public static boolean isOutOfMonth(int row, int col, int monthIndex) {
		int pos = row * 8 + col ;
		// monthIndex counts months from getMinYear(); for example, 14 gives year
		// getMinYear()+1 and month index 2 (March).
		int year = LunarCalendar.getMinYear() + monthIndex / 12;
		int month = monthIndex % 12;
		int start = 1;
		GregorianCalendar c = new GregorianCalendar(year, month, start);
		start = 1 - c.get(Calendar.DAY_OF_WEEK);
		c.add(Calendar.DATE, start);
		// Column 0 of each row is skipped, so row 1, col 1 gives pos 9 and an offset of 7 days.
		long millis = c.getTimeInMillis() + (pos - pos / 8 - 1) * 24 * 60 * 60 * 1000L;
		LunarCalendar lc = new LunarCalendar(millis);
		int day = lc.getGregorianDate(Calendar.DAY_OF_MONTH); 
		return (pos % 8 != 0 && pos < 8 && day > 7) 
		|| (pos > 8 && day < pos - 7 - 6);
	}
}
