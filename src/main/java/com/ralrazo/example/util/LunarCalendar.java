/*
 * Turns one moment into a Gregorian Calendar plus a lunar year, month, day and leap flag. The
 * constructor computes the lunar values once by counting days from the lunar base day through the
 * month lengths in LUNAR_INFO; the getters only read those fields, so an instance is a fixed
 * snapshot. The static getSolarTerm gives solar-term days for any covered Gregorian year from
 * SOLAR_TERM_INFO without an instance. The festival lookups match the stored month and day against
 * the two festival tables, whose positions line up with DateFormatter's name arrays.
 */
package com.ralrazo.example.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期与农历（闰月、节日）、二十四节气
 */
public class LunarCalendar {

	/** getLunar的字段：农历年、月、日 */
	public static final int LUNAR_YEAR = 0;
	public static final int LUNAR_MONTH = 1;
	public static final int LUNAR_DAY = 2;

	/**
	 * Gregorian years that SOLAR_TERM_INFO covers. getSolarTerm indexes from MIN_YEAR, while
	 * LUNAR_INFO starts one year earlier, hence the + 1 in its index.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;
	/**
	 * The exact length of a UTC day. epochDay divides by it, which gives whole days because UTC
	 * has no daylight-saving shifts.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * 农历1899年至2099年，每年一项：低4位为闰几月（0为无闰月），位15至位4依次为正月至腊月，
	 * 位16为闰月，位为1是大月30天，为0是小月29天
	 */
	private static final int[] LUNAR_INFO = {
			0x0ab50, 0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0,
			0x055d2, 0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0,
			0x14977, 0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2,
			0x04970, 0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7,
			0x0c950, 0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950,
			0x0b557, 0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950,
			0x06aa0, 0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57,
			0x056a0, 0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0,
			0x195a6, 0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60,
			0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5,
			0x092e0, 0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0,
			0x0cab5, 0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0,
			0x0a930, 0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65,
			0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520,
			0x0dd45, 0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20,
			0x0ada0, 0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4,
			0x0aae0, 0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0,
			0x055d4, 0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0,
			0x052b0, 0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4,
			0x0d160, 0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150,
			0x0f252,
	};
	/** 农历1899年正月初一：1899-02-10 */
	private static final long LUNAR_BASE_DAY = epochDay(1899, Calendar.FEBRUARY, 10);

	/** 二十四节气（小寒至冬至）在当月最早的日子 */
	private static final int[] SOLAR_TERM_BASE = {4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20,
			6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21};
	/**
	 * 1900年至2100年的节气（北京时间），每年12个十六进制数，一月一个：高2位、低2位分别是
	 * 当月第一、第二个节气比SOLAR_TERM_BASE晚的天数
	 */
	private static final String SOLAR_TERM_INFO =
			"95a59a599aa5a5a6aa9aaaa9a9aaaeaaaaaaaafaeeaeeaaaeaa59a599aa5a5a6aa9aaaa9a9aaaaaaaaaaaafaeeaeeaaaeaa59a599aa5a5a6aa9aaaa9" +
			"a9aaaaaaaaaaaafaeeaeeaaaeaa59a599a9595a6aa9a9aa9a5a6aaaaaaaaaabaaeaaeaaaaaa59a59969595a69a9a9aa9a5a6aaaaaaa9aabaaeaaeaaa" +
			"aaa59a59969595a59a9a9aa5a5a6aaaaaaa9a9aaaeaaeaaaaaa59a59969595a59a9a9aa5a5a6aa9aaaa9a9aaaeaaeaaaaaa59a59955595a59a599aa5" +
			"a5a6aa9aaaa9a9aaaeaaaaaaaaa59959955595a59a599aa5a5a6aa9aaaa9a9aaaaaaaaaaaaa59959955595a59a599aa5a5a6aa9aaaa9a9aaaaaaaaaa" +
			"aaa59959955595a59a599aa5a5a6aa9aaaa9a9aaaaaaaaaaaaa55959955595a59a59969595a6aa9a9aa9a5a6aaaaaaaaaa655955955555a59a599695" +
			"95a59a9a9aa9a5a6aaaaaaaaaa655955955555a59a59969595a59a9a9aa5a5a6aa9aaaa9aa555955955555a59a59969595a59a599aa5a5a6aa9aaaa9" +
			"a9555955555555a59959955595a59a599aa5a5a6aa9aaaa9a9555955555555a59959955595a59a599aa5a5a6aa9aaaa9a9555555555555a599599555" +
			"95a59a599aa5a5a6aa9aaaa9a9555555555555a55959955595a59a599aa5a5a6aa9a9aa9a9515555555555a55955955595a59a5996a595a69a9a9aa9" +
			"a9515555555555a55955955595a59a59969595a59a9a9aa9a5515545555555655955955555a59a59969595a59a5a9aa5a55155455554555559555555" +
			"55a59959969595a59a599aa5a5515545555454555955555555a59959955595a59a599aa5a5515545555454555555555555a59959955595a59a599aa5" +
			"a5515545555454555555555555a59959955595a59a599aa5a5515545555454555555555555a55955955595a59a599aa5a55155454554545155555555" +
			"55a55955955595a59a5996a5a5514545455454515545555555a55955955595a59a59969595504545455450515545555555655955955555a599599695" +
			"95504504455450515545555455555955555555a59959969595504504455050515545555454555555555555a599599555955045044550505155455554" +
			"54555555555555a59959955595504504455050515545555454555555555555a55955955595504504455050515545555454555555555555a559559555" +
			"95504504455050514545455454515555555555a55955955595504504415050504545455454515545555555a559559555955044044140405045044554" +
			"505155455555555559555555555044044140405045044554505155455555555555555555555044044140405045044550505155455554555555555555" +
			"555044044000405045044550505155455554545555555555555044044000405045044550505155455554545555555555555004004000405045044550" +
			"505145454554545555555555555004004000405045044150505145454554545155455555555004004000405045044150505045054554545155455555" +
			"555004004000405044044140505045044554505155455555550004000000005044044140405045044554505155455555550000000000005044044140" +
			"405045044550505155455554550000000000005044044000405045044550505155455554540000000000005044004000405045044550505155455554" +
			"545555555555";

	/** 农历节日的月、日，序号加1即lunarFestivals中的位置；除夕是腊月的最后一天，在最后 */
	private static final int[][] LUNAR_FESTIVALS = {{1, 1}, {1, 15}, {5, 5}, {7, 7}, {7, 15},
			{8, 15}, {9, 9}, {12, 8}};
	/** 公历节日的月、日，序号即gregorianFestivals中的位置 */
	private static final int[][] GREGORIAN_FESTIVALS = {{1, 1}, {2, 14}, {3, 8}, {3, 12},
			{5, 1}, {5, 4}, {6, 1}, {7, 1}, {8, 1}, {9, 10}, {10, 1}, {12, 25}};

	/**
	 * Holds the given instant in the default time zone. The Gregorian getters and isToday read it,
	 * and the lunar fields come from its local year, month and day.
	 */
	private final Calendar gregorian;
	/**
	 * The lunar fields are filled once by the constructor and never changed afterwards.
	 */
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean isLeapMonth;
	/** 农历当月的天数 */
	private int lunarMonthDays;

	/**
	 * Turns the local calendar date into days since LUNAR_BASE_DAY (offset 0 is lunar 1899, month
	 * 1, day 1). It then takes away whole lunar years, then whole months, and the remainder is the
	 * day.
	 */
	public LunarCalendar(long millis) {
		gregorian = Calendar.getInstance();
		gregorian.setTimeInMillis(millis);
		// Both dates go through epochDay, so the difference is whole days whatever the time of
		// day.
		int offset = (int) (epochDay(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH),
				gregorian.get(Calendar.DAY_OF_MONTH)) - LUNAR_BASE_DAY);
		// Starts at the table's first year, so the date must not be earlier than LUNAR_BASE_DAY
		// and must fall within the years LUNAR_INFO covers.
		lunarYear = MIN_YEAR - 1;
		int days;
		// Example: an offset of 400 with a first year of 354 days leaves an offset of 46 in the
		// next lunar year.
		while (offset >= (days = yearDays(lunarYear))) {
			offset -= days;
			lunarYear++;
		}
		// Same indexing as yearDays: entry 0 belongs to lunar year MIN_YEAR - 1.
		int info = LUNAR_INFO[lunarYear - MIN_YEAR + 1];
		int leapMonth = info & 0xf;
		// Example: offset 40 in a year whose month 1 has 30 days leaves 10 in month 2, which gives
		// day 11.
		for (lunarMonth = 1; ; lunarMonth++) {
			// Month m's length is in bit 16 - m, so month 1 reads bit 15 and month 12 reads bit 4.
			// A set bit adds one day to 29.
			lunarMonthDays = 29 + (info >> (16 - lunarMonth) & 1);
			if (offset < lunarMonthDays) {
				break;
			}
			offset -= lunarMonthDays;
			// The leap month comes right after the ordinary month with the same number, so its
			// days are counted only once that month is passed. Its length is in bit 16.
			if (lunarMonth == leapMonth) {
				lunarMonthDays = 29 + (info >> 16 & 1);
				if (offset < lunarMonthDays) {
					isLeapMonth = true;
					break;
				}
				offset -= lunarMonthDays;
			}
		}
		// The offset is now 0-based within the month, so 0 becomes day 1.
		lunarDay = offset + 1;
	}

	/** 公历1970-01-01起的天数 */
	private static long epochDay(int year, int month, int day) {
		// A fresh UTC calendar, cleared so the time fields are zero. The month is Calendar's
		// 0-based month, as the constructor and LUNAR_BASE_DAY pass it.
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis() / DAY_MILLIS;
	}

	/** 农历year年的天数 */
	private static int yearDays(int year) {
		int info = LUNAR_INFO[year - MIN_YEAR + 1];
		// A leap month (low four bits not zero) adds 29 or 30 days, depending on bit 16; a year
		// with no leap month adds nothing here.
		int days = (info & 0xf) == 0 ? 0 : 29 + (info >> 16 & 1);
		// Walks bits 15 down to 4, one bit per ordinary month, twelve in all. That gives 348 days
		// plus one for each 30-day month.
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			days += (info & bit) == 0 ? 29 : 30;
		}
		return days;
	}

	public static int getMinYear() {
		return MIN_YEAR;
	}

	public static int getMaxYear() {
		return MAX_YEAR;
	}

	/**
	 * 第n个节气（1为小寒……24为冬至）在当月的日子
	 */
	public static int getSolarTerm(int year, int n) {
		// Each month has one hex digit, so the year and month choose the character at (year -
		// MIN_YEAR) * 12 + (n - 1) / 2. For example, n = 3 and n = 4 both read that year's
		// February digit. year must be in MIN_YEAR..MAX_YEAR and n in 1..24.
		int bits = Character.digit(SOLAR_TERM_INFO.charAt((year - MIN_YEAR) * 12 + (n - 1) / 2), 16);
		// Odd n is the month's first term and takes the high two bits; even n takes the low two. A
		// digit 9 (binary 1001) would give n = 3 as 3 + 2 = 5 and n = 4 as 18 + 1 = 19.
		return SOLAR_TERM_BASE[n - 1] + (n % 2 == 1 ? bits >> 2 : bits & 3);
	}

	/** 公历字段，如Calendar.DAY_OF_MONTH */
	public int getGregorianDate(int field) {
		// Reads straight from the stored Calendar, so months come back 0-based, as Calendar.MONTH
		// gives them.
		return gregorian.get(field);
	}

	/** 农历字段：LUNAR_YEAR、LUNAR_MONTH（1至12）、LUNAR_DAY（1至30） */
	public int getLunar(int field) {
		// Any field other than LUNAR_YEAR or LUNAR_MONTH falls through to the day.
		switch (field) {
		case LUNAR_YEAR:
			return lunarYear;
		case LUNAR_MONTH:
			return lunarMonth;
		default:
			return lunarDay;
		}
	}

	public boolean isLeapMonth() {
		return isLeapMonth;
	}

	/**
	 * 农历节日在lunarFestivals中的位置，不是节日为0
	 */
	public int getLunarFestival() {
		// A leap month never has a festival, even when its month and day match an entry.
		if (isLeapMonth) {
			return 0;
		}
		// The last day of month 12 is 29 or 30, hence the check against lunarMonthDays. It returns
		// one past the table's last 1-based position, which is 9 here.
		if (lunarMonth == 12 && lunarDay == lunarMonthDays) {
			return LUNAR_FESTIVALS.length + 1;
		}
		// Returns i + 1 so that 0 can mean no festival; month 1, day 1 gives 1.
		for (int i = 0; i < LUNAR_FESTIVALS.length; i++) {
			if (LUNAR_FESTIVALS[i][0] == lunarMonth && LUNAR_FESTIVALS[i][1] == lunarDay) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * 公历节日在gregorianFestivals中的位置，不是节日为-1
	 */
	public int getGregorianFestival() {
		// Calendar months are 0-based and the table months are 1-based, hence the + 1.
		int month = gregorian.get(Calendar.MONTH) + 1;
		int day = gregorian.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < GREGORIAN_FESTIVALS.length; i++) {
			if (GREGORIAN_FESTIVALS[i][0] == month && GREGORIAN_FESTIVALS[i][1] == day) {
				return i;
			}
		}
		return -1;
	}

	public boolean isToday() {
		// Compares year and day of year in the default time zone, so the result changes at local
		// midnight; the time of day stored in gregorian is ignored.
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) == gregorian.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == gregorian.get(Calendar.DAY_OF_YEAR);
	}
}
