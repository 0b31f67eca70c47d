/*
 * Checks LunarCalendar's conversion from Gregorian dates to lunar year, month, leap flag and day,
 * along with its solar term days and festival indices. It also checks DateFormatter's Chinese
 * names for these values. Dates are written with 1-based months and converted to Calendar's
 * 0-based months in lunar().
 */
package com.ralrazo.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

	private static LunarCalendar lunar(int year, int month, int day) {
		return new LunarCalendar(new GregorianCalendar(year, month - 1, day).getTimeInMillis());
	}

	/** 农历年、月、闰月（1为闰）、日 */
	private static void assertLunar(int y, int m, int d, int ly, int lm, int leap, int ld) {
		LunarCalendar lc = lunar(y, m, d);
		// The date string labels each failure, so a broken case names its Gregorian date.
		String at = y + "-" + m + "-" + d;
		assertEquals(at, ly, lc.getLunar(LunarCalendar.LUNAR_YEAR));
		assertEquals(at, lm, lc.getLunar(LunarCalendar.LUNAR_MONTH));
		assertEquals(at, leap == 1, lc.isLeapMonth());
		assertEquals(at, ld, lc.getLunar(LunarCalendar.LUNAR_DAY));
	}

	@Test
	public void newYearsDaysLeapMonthsAndTheRangesEnds() {
		// New year 2026 falls on 17 February as 1/1. The day before is day 29 of month 12 of 2025.
		assertLunar(2026, 2, 17, 2026, 1, 0, 1);
		assertLunar(2026, 2, 16, 2025, 12, 0, 29);
		// 新月在北京时间23:56
		assertLunar(2027, 2, 6, 2027, 1, 0, 1);
		assertLunar(2000, 2, 5, 2000, 1, 0, 1);
		assertLunar(1900, 1, 31, 1900, 1, 0, 1);
		// 2023 has a leap second month. The ordinary second month ends on day 30, on 21 March. The
		// leap month starts the next day with the same month number and the leap flag set.
		assertLunar(2023, 3, 21, 2023, 2, 0, 30);
		assertLunar(2023, 3, 22, 2023, 2, 1, 1);
		// Leap months start on these days in 2020 (month 4) and 2033 (month 11).
		assertLunar(2020, 5, 23, 2020, 4, 1, 1);
		assertLunar(2033, 12, 22, 2033, 11, 1, 1);
		assertLunar(2026, 12, 15, 2026, 11, 0, 7);
		// 第一页从1900年1月1日前的星期日起，最后一页到2100年1月
		assertEquals(1900, LunarCalendar.getMinYear());
		assertEquals(2100, LunarCalendar.getMaxYear());
		assertLunar(1899, 12, 31, 1899, 11, 0, 29);
		assertLunar(2100, 1, 9, 2099, 11, 0, 29);
		assertEquals(31, lunar(1899, 12, 31).getGregorianDate(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void solarTermDaysInChinaTime() {
		// getSolarTerm takes a 1-based term number and returns its day of the month. Term n falls
		// in Gregorian month (n + 1) / 2, so term 3 is 4 February 2026 and term 24 is 21 or 22
		// December.
		assertEquals(5, LunarCalendar.getSolarTerm(2026, 1));
		assertEquals(4, LunarCalendar.getSolarTerm(2026, 3));
		assertEquals(5, LunarCalendar.getSolarTerm(2026, 7));
		assertEquals(21, LunarCalendar.getSolarTerm(2025, 24));
		assertEquals(22, LunarCalendar.getSolarTerm(2026, 24));
		assertEquals(6, LunarCalendar.getSolarTerm(1900, 1));
		assertEquals(21, LunarCalendar.getSolarTerm(2099, 24));
	}

	@Test
	public void festivalsAreIndicesAndNotInLeapMonths() {
		// Lunar festival indices match getLunarFestivalName, where 1 is 春节 and 9 is 除夕. The tests
		// expect 0 where a day has no festival.
		assertEquals(1, lunar(2026, 2, 17).getLunarFestival());
		assertEquals(6, lunar(2026, 9, 25).getLunarFestival());
		// 腊月廿九是除夕：那年腊月小
		assertEquals(9, lunar(2026, 2, 16).getLunarFestival());
		// 28 May 2009 is the fifth day of the fifth month (index 3). 27 June 2009 is the same day
		// of the leap fifth month and gets no festival.
		assertEquals(3, lunar(2009, 5, 28).getLunarFestival());
		assertEquals(0, lunar(2009, 6, 27).getLunarFestival());
		assertEquals(0, lunar(2026, 12, 15).getLunarFestival());
		// Gregorian festival indices start with 0 for 元旦, so a day with no festival gives -1
		// rather than 0.
		assertEquals(0, lunar(2026, 1, 1).getGregorianFestival());
		assertEquals(10, lunar(2026, 10, 1).getGregorianFestival());
		assertEquals(-1, lunar(2026, 12, 15).getGregorianFestival());
		// isToday holds for the current time but not for the same time one day earlier.
		assertTrue(new LunarCalendar(System.currentTimeMillis()).isToday());
		assertFalse(new LunarCalendar(System.currentTimeMillis() - 86400000L).isToday());
	}

	@Test
	public void dayMonthFestivalAndTermNames() {
		DateFormatter f = new DateFormatter(RuntimeEnvironment.getApplication().getResources());
		assertEquals("正月初一", f.getLunarMonthAndDayName(lunar(2026, 2, 17)));
		assertEquals("腊月廿九", f.getLunarMonthAndDayName(lunar(2026, 2, 16)));
		assertEquals("冬月初七", f.getLunarMonthAndDayName(lunar(2026, 12, 15)));
		// A leap month's name takes the 闰 prefix.
		assertEquals("闰二月初一", f.getLunarMonthAndDayName(lunar(2023, 3, 22)));
		assertEquals("二月三十", f.getLunarMonthAndDayName(lunar(2023, 3, 21)));
		assertEquals("初十", f.getDayName(lunar(2026, 2, 26)));
		assertEquals("十五", f.getDayName(lunar(2026, 3, 3)));
		assertEquals("二十", f.getDayName(lunar(2026, 3, 8)));
		assertEquals("廿一", f.getDayName(lunar(2026, 3, 9)));
		assertEquals("十月", f.getMonthName(lunar(2026, 11, 9)));
		assertEquals("春节", f.getLunarFestivalName(1));
		assertEquals("除夕", f.getLunarFestivalName(9));
		assertEquals("元旦", f.getGregorianFestivalName(0));
		assertEquals("国庆", f.getGregorianFestivalName(10));
		// Solar term names are indexed from 0, one less than getSolarTerm's term number.
		assertEquals("小寒", f.getSolarTermName(0));
		assertEquals("清明", f.getSolarTermName(6));
		assertEquals("冬至", f.getSolarTermName(23));
	}
}
