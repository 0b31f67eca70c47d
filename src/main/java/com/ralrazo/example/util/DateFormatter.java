/*
 * Builds Chinese names for lunar days and months, and looks up festival and solar-term names by
 * index. It uses string arrays loaded once from resources, reads only the lunar fields of a
 * LunarCalendar, and takes the indexes that LunarCalendar's festival and term methods return.
 */
package com.ralrazo.example.util;

import android.content.res.Resources;

import com.ralrazo.example.R;

/**
 * 农历日期、节日、节气的名称
 */
public class DateFormatter {

	/** 一 至 十 */
	private final String[] digital;
	/** 初 十 廿 为日的前缀，闰 为月的前缀，正 冬 腊 为一、十一、十二月的名称 */
	private final String[] prefix;
	private final String[] lunarFestivals;
	private final String[] gregorianFestivals;
	private final String[] solarTerms;

	public DateFormatter(Resources res) {
		digital = res.getStringArray(R.array.chineseDigital);
		prefix = res.getStringArray(R.array.chinesePrefix);
		lunarFestivals = res.getStringArray(R.array.lunarFestivals);
		gregorianFestivals = res.getStringArray(R.array.gregorianFestivals);
		solarTerms = res.getStringArray(R.array.solarTerm);
	}

	/** 农历日：初一 …… 三十 */
	public String getDayName(LunarCalendar date) {
		int day = date.getLunar(LunarCalendar.LUNAR_DAY);
		// Multiples of ten above ten use digit plus ten, so 20 gives digital[1] + digital[9].
		// Other days use a prefix by tens plus the unit: 10 gives prefix[0] + digital[9], 15 gives
		// prefix[1] + digital[4], and 21 gives prefix[2] + digital[0].
		if (day > 10 && day % 10 == 0) {
			return digital[day / 10 - 1] + digital[9];
		}
		return prefix[(day - 1) / 10] + digital[(day - 1) % 10];
	}

	/** 农历月：正月 …… 腊月，闰月前加 闰 */
	public String getMonthName(LunarCalendar date) {
		int month = date.getLunar(LunarCalendar.LUNAR_MONTH);
		String name;
		if (month == 1) {
			name = prefix[4];
		} else if (month == 11) {
			name = prefix[5];
		} else if (month == 12) {
			name = prefix[6];
		} else {
			// Months 2 to 10 reuse the digit names.
			name = digital[month - 1];
		}
		return (date.isLeapMonth() ? prefix[3] : "") + name + "月";
	}

	public String getLunarMonthAndDayName(LunarCalendar date) {
		return getMonthName(date) + getDayName(date);
	}

	/**
	 * The index comes from LunarCalendar.getLunarFestival, where 0 means no festival.
	 */
	public String getLunarFestivalName(int index) {
		return lunarFestivals[index];
	}

	/**
	 * The index comes from getGregorianFestival; its -1 for no festival is not a valid array
	 * index.
	 */
	public String getGregorianFestivalName(int index) {
		return gregorianFestivals[index];
	}

	/** 节气：0为小寒 …… 23为冬至 */
	public String getSolarTermName(int index) {
		// The index is 0-based, one less than the n that LunarCalendar.getSolarTerm takes.
		return solarTerms[index];
	}
}
