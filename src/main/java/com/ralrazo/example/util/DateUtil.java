/*
 * Formats, parses and describes dates, each call building a fresh SimpleDateFormat or Calendar in
 * the default locale and time zone. Strings use a few fixed patterns: yyyy-MM-dd for days
 * (getRealDate, getNowDate, StringToDate), yyyy-MM-dd HH:mm for alert times (String2Date,
 * DateToString) and yyyy-MM-dd HH:mm:ss for stored times (dateToString, getCurrentTime). Relative
 * descriptions measure a target against today's midnight, obtained by formatting now as yyyy-MM-dd
 * and parsing it back. The Date parsers print the stack trace and return null on a bad string.
 */
package com.ralrazo.example.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.example.CommonStatic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	
	/**
	 * Returns the sign of Date.compareTo on two yyyy-MM-dd strings; e.g. day 03 against day 04 of
	 * the same month gives a negative value. Both must parse, since a null from parseDate makes
	 * compareTo throw.
	 */
	public static int compareDate(String date1, String date2) {
		Date first = parseDate(date1);
		Date second = parseDate(date2);

		int result = first.compareTo(second);
		return result;
		
	} 
	
	/**
	 * Catches every exception, a null argument included, and then returns null.
	 */
	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			date = simpleDateFormat.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 获取真实日期值
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	public static String getRealDate(int year, int monthOfYear, int dayOfMonth) {
		String month = null;// 用于存放月
		String day = null;// 用于存放日
		// monthOfYear is zero-based as from Calendar.MONTH, so 0..8 become 01..09 and 9..11 become
		// 10..12; e.g. month 1, day 4 gives a string ending -02-04.
		if (monthOfYear < 9) {// 月小于10在前面加“0”
			month = "0" + (monthOfYear + 1);
		} else {
			month = (monthOfYear + 1) + "";
		}
		if (dayOfMonth <= 9) {// 日小于10在前面加“0”
			day = "0" + dayOfMonth;
		} else {
			day = dayOfMonth + "";
		}
		return new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
	}
	
	/**
	 * 获取时间
	 * @param hourOfDay
	 * @param minuteOfHour
	 * @return
	 */
	public static String getRealDate(int hourOfDay, int minuteOfHour) {
		String hour = null;
		String minute = null;

		// Pads hour and minute to two digits, e.g. (9, 5) gives 09:05.
		if (hourOfDay <= 9) {
			hour = "0" + hourOfDay;
		} else {
			hour = hourOfDay + "";
		}

		if (minuteOfHour <= 9) {
			minute = "0" + minuteOfHour;
		} else {
			minute = minuteOfHour + "";
		}

		return new StringBuilder().append(hour).append(":").append(minute).toString();
	}
	
	/**
	 * 获取当前的时间
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime(){

		// Local time with seconds, the pattern that dateToString writes and getDateContent(String)
		// reads back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(new Date());

		return currentDate;
	}
	
	public static String getFestivalCurrentTime(){

		// Same as getCurrentTime but without seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String currentDate = sdf.format(new Date());

		return currentDate;
	}
	
	/**
	 * 获取日历信息
	 * 
	 * @return
	 */
	public static String getCurDayInfo() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; the weekday is named through getWeek(int).
		int month = c.get(Calendar.MONTH) + 1;
		int week = c.get(Calendar.DAY_OF_WEEK);
		return new StringBuilder().append(year).append("年").append(month)
				.append("月").append("  ").append(getWeek(week)).toString();
	}
	
	public static String getCurDay(){
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		String curDay = "";
		// Two-digit day of month, e.g. 5 gives 05.
		if(day <= 9){
			curDay = "0" + day;
		}else{
			curDay = day + "";
		}
		return curDay;
	}
	
	public static String getCurDayInfo(Context context) {
		Calendar c = Calendar.getInstance();
		// Lunar month and day name for now, from getCurLunarDate; 今天 is always appended since the
		// date is today.
		String curDay = getCurLunarDate(context, c);
		int week = c.get(Calendar.DAY_OF_WEEK);
		return new StringBuilder().append(curDay).append("  ")
				.append(getWeek(week)).append("  今天").toString();
	}
	
	public static String getCurShowDayInfo(Context context){
		// CommonStatic.curShowDate must be a yyyy-MM-dd string; it is compared as text with
		// getNowDate, which uses the same zero-padded pattern, so 今天 is added only on an exact
		// match.
		Date date = StringToDate(CommonStatic.curShowDate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String curDay = getCurLunarDate(context, c);
		int week = c.get(Calendar.DAY_OF_WEEK);
		String todayInfo;
		if (getNowDate().equals(CommonStatic.curShowDate)) {
			todayInfo = new StringBuilder().append(curDay).append("  ")
					.append(getWeek(week)).append("  今天").toString();
		} else {
			todayInfo = new StringBuilder().append(curDay).append("  ")
					.append(getWeek(week)).toString();
		}
		return todayInfo;
	}
	
	public static String getCurShowDayInfo(){
		// Like getCurShowDayInfo(Context) but without the lunar name, so the result starts with
		// two spaces.
		Date date = StringToDate(CommonStatic.curShowDate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int week = c.get(Calendar.DAY_OF_WEEK);
		String todayInfo;
		if (getNowDate().equals(CommonStatic.curShowDate)) {
			todayInfo = new StringBuilder().append("  ")
					.append(getWeek(week)).append("  今天").toString();
		} else {
			todayInfo = new StringBuilder().append("  ")
					.append(getWeek(week)).toString();
		}
		return todayInfo;
	}
	
	/**
	 * 获取时间的日，月，年
	 * @return yyyy年M月d日  星期X
	 */
	public static String getYearAndMonthAndDay(String todayStr){
		// Month and day are not zero-padded here, e.g. an input ending -02-04 yields 2月4日 followed
		// by two spaces and the weekday.
		Date date = StringToDate(todayStr);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int week = c.get(Calendar.DAY_OF_WEEK);
		return new StringBuilder().append(year).append("年").append(month)
				.append("月").append(day).append("日").append("  ").append(getWeek(week)).toString();
	}
	
	/**
	 * 获取当前的农阴历
	 * @param context
	 * @param c
	 * @return
	 */
	public static String getCurLunarDate(Context context, Calendar c){
		// Converts the instant to a LunarCalendar and asks a DateFormatter built on the context's
		// resources for its lunar month and day name.
		LunarCalendar lc = new LunarCalendar(c.getTimeInMillis());
		DateFormatter formatter = new DateFormatter(context.getResources());
		String curDay = formatter.getLunarMonthAndDayName(lc);
		return curDay;
	}
	
	/**
	 * 取得星期
	 * 
	 * @param dayOfWeek
	 * @return
	 */
	public static String getWeek(int dayOfWeek) {
		// Expects Calendar.DAY_OF_WEEK values 1 (Sunday) to 7; any other value gives an empty
		// string.
		String strWeek = "";
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			strWeek = "星期日";
			break;
		case Calendar.MONDAY:
			strWeek = "星期一";
			break;
		case Calendar.TUESDAY:
			strWeek = "星期二";
			break;
		case Calendar.WEDNESDAY:
			strWeek = "星期三";
			break;
		case Calendar.THURSDAY:
			strWeek = "星期四";
			break;
		case Calendar.FRIDAY:
			strWeek = "星期五";
			break;
		case Calendar.SATURDAY:
			strWeek = "星期六";
			break;
		}
		return strWeek;
	}
	
	/**
	 * 显示指定日期距今天的时间描述
	 * @param oldStr   格式 ：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateDistance(String oldStr){
		// StringToDate reads only the leading yyyy-MM-dd part, so old is that day's midnight and
		// the time of day is ignored.
		Date old = DateUtil.StringToDate(oldStr);
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = format.format(now);
		String resultStr = "";
		try {
			Date today = format.parse(todayStr);
			
			// Both operands are midnights, so result is whole days: 0 is 今天 and any later day
			// (tomorrow on) is 未来.
			long result = today.getTime() - old.getTime();
			if(result < 0){
				resultStr = "未来";
			}else if(result == 0){
				resultStr = "今天";
			}else if(result > 0 && result <=  24 * 60 * 60 * 1000){
				resultStr = "昨天" + "  ";
				
			}else if((result / (24 * 60 * 60 * 1000)) > 0 && (result / (24 * 60 * 60 * 1000)) < 31){
				// Gaps of 2 to 30 days give N天前, e.g. 12 days gives 12天前.
				resultStr = ( result / (24 * 60 * 60 * 1000)) + "天前";
				
			}else if((result / (24 * 60 * 60 * 1000)) >= 31 && (result / (24 * 60 * 60 * 1000)) <= 365){
				// From 31 to 365 days, months count as 30 days, truncated: 45 days gives 1个月前 and
				// 365 gives 12个月前.
				resultStr = ( result / (24 * 60 * 60 * 1000) / 30) + "个月前";
				
			}else if((result / (24 * 60 * 60 * 1000)) > 365){
				// Beyond 365 days, whole years of 365 days: 800 days gives 2年前.
				resultStr = ( result / (24 * 60 * 60 * 1000) / 365) + "年前";
				
			}
		} catch (ParseException e) {
			// Reached only if today's formatted string fails to parse back; the part of oldStr
			// after its first space, the time, is then returned.
			resultStr = oldStr.split(" ")[1];
			e.printStackTrace();
		}
		return resultStr;
	}
	
	private static String getTimeTitle(Date old){
		
		// Buckets the local hour: 0-6 凌晨, 7-8 早上, 9-12 上午, 13-14 中午, 15-18 下午, 19-23 晚上.
		int time = old.getHours();
		if(time >= 00 && time <=6){
			return "凌晨";
		}else if(time > 6 && time <=8){
			return "早上";
		}else if(time > 8 && time <=12){
			return "上午";
		}else if(time > 12 && time <=14){
			return "中午";
		}else if(time > 14 && time <=18){
			return "下午";
		}else{
			return "晚上";
		}
	}
	
	/**
	 * Delegates with addTime false.
	 */
	public static String getDateContent(String target) throws ParseException{
		return getDateContent(target, false);
	}
	
	public static String getDateContent(String target, boolean addTime){
		// Null or empty input means now; a dot in the string selects the pattern with
		// milliseconds, as in 12:30:45.123, and an unparsable string gives an empty result.
		if(TextUtils.isEmpty(target)){
			target = getCurrentTime();
		}
		String pattern = "yyyy-MM-dd HH:mm:ss";
		if(target.contains(".")){
			pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			Date targetDate = format.parse(target);
			if(targetDate != null){
				return getDateContent(targetDate, addTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 显示指定时间相对今天的描述
	 * @param old
	 * @param addTime 是否附加精确到分的时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateContent(Date old, boolean addTime) throws ParseException{
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = format.format(now);
		Date today = format.parse(todayStr);
		// A result at or below 0 means old is at or after today's midnight, and -1 day reaches
		// tomorrow's midnight.
		long result = today.getTime() - old.getTime();
		String resultStr;
		// Anything later than tomorrow's midnight is 未来.
		if(result < -24 * 60 * 60 * 1000){
			resultStr = "未来";
		}else if(result >= -24 * 60 * 60 * 1000 && result <= 0){
			// From today's midnight through tomorrow's midnight, this gives the period name and
			// HH:mm, e.g. 10:30 today gives 上午 10:30; returning here means addTime appends nothing
			// more.
			return getTimeTitle(old) + " " + getDetailedTime(DateUtil.dateToString(old).split(" ")[1]);
		}else if(result > 0 && result <=  24 * 60 * 60 * 1000){
			// From yesterday's midnight up to today's: 昨天, two spaces and the period name.
			resultStr = "昨天  " + getTimeTitle(old);
		}else if(isCurrentWeek(old)){
			resultStr = getWeekDay(DateUtil.dateToStr(old));
		}else{
			resultStr = DateUtil.dateToString(old).split(" ")[0];
		}
		// Appends HH:mm cut from the seconds string, e.g. 昨天  早上 becomes 昨天  早上 07:45.
		if(addTime){
			resultStr = resultStr + " " + getDetailedTime(DateUtil.dateToString(old).split(" ")[1]);
		}
		return resultStr;
	}
	
	/**
	 * Date转换成String
	 * @param date
	 * @return
	 */
	public static String dateToString(Date date) {
		// Pattern with seconds, matching what getDateContent(String) parses.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = df.format(date);
		return str;
	}
	
	/**
	 * Date转换成String
	 * @param date
	 * @return
	 */
	public static String dateToStr(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String str = df.format(date);
		return str;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean isCurrentWeek(Date oldDate) {
		boolean result = true;
		Calendar currentStartDate = new GregorianCalendar();
		// The first day of the week is set before DAY_OF_WEEK so that MONDAY and SUNDAY resolve to
		// this week's start and end, not to a week that begins on Sunday.
		currentStartDate.setFirstDayOfWeek(Calendar.MONDAY);
		currentStartDate.set(Calendar.HOUR_OF_DAY, 0);
		currentStartDate.set(Calendar.MINUTE, 0);
		currentStartDate.set(Calendar.SECOND, 0);
		currentStartDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Date startDate = (Date) currentStartDate.getTime().clone();

		Calendar currentEndDate = new GregorianCalendar();
		currentEndDate.setFirstDayOfWeek(Calendar.MONDAY);
		currentEndDate.set(Calendar.HOUR_OF_DAY, 23);
		currentEndDate.set(Calendar.MINUTE, 59);
		currentEndDate.set(Calendar.SECOND, 59);
		currentEndDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		Date endDate = (Date) currentEndDate.getTime().clone();

		// Both bounds are inclusive.
		if (oldDate.getTime() < startDate.getTime()
				|| oldDate.getTime() > endDate.getTime()) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 获取当前date的星期数
	 * @param todayStr
	 * @return
	 */
	public static String getWeekDay(String todayStr){
		// Parses yyyy-MM-dd and names the weekday through getWeek(int).
		Date date = StringToDate(todayStr);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int week = c.get(Calendar.DAY_OF_WEEK);
		String weekDay = getWeek(week);
		return weekDay;
	}
	
	/**
	 * 获取精确到分的时间
	 * @param time HH:mm:ss
	 * @return
	 */
	public static String getDetailedTime(String time){
		// Drops the part after the last colon, e.g. 09:15:30 gives 09:15; the input must contain a
		// colon.
		return time.substring(0, time.lastIndexOf(":"));
	}
	
	/**
	 * 取得星期
	 * 
	 * @param weekName
	 * @return
	 */
	public static String getWeek(String weekName) {
		// Maps the short 周X names to 星期X after trimming; 周日 becomes 星期天, unlike 星期日 from
		// getWeek(int), and unmatched text comes back trimmed.
		String week = weekName.trim();
		if (week.equals("周一")) {
			week = "星期一";
		} else if (week.equals("周二")) {
			week = "星期二";
		} else if (week.equals("周三")) {
			week = "星期三";
		} else if (week.equals("周四")) {
			week = "星期四";
		} else if (week.equals("周五")) {
			week = "星期五";
		} else if (week.equals("周六")) {
			week = "星期六";
		} else if (week.equals("周日")) {
			week = "星期天";
		}
		return week;
	}
	
	/**
	 * 读取当前时间下的月份的起始时间
	 * @return
	 */
	public static String getNowDateMonthForm(){
	     Calendar ca = Calendar.getInstance();
	     int year = ca.get(Calendar.YEAR);
	     int month = ca.get(Calendar.MONTH);
	     // The actual minimum is 1, so the result is the current year and month with day 01.
	     int minDay = ca.getActualMinimum(Calendar.DAY_OF_MONTH);
		return getRealDate(year, month, minDay);
	}
	
	/**
	 * 读取当前时间下的月份的截至时间
	 * @return
	 */
	public static String getNowDateMonthTo(){
	     Calendar ca = Calendar.getInstance();
	     int year = ca.get(Calendar.YEAR);
	     int month = ca.get(Calendar.MONTH);
	     // The actual maximum follows the month's length, e.g. 29 for February in a leap year.
	     int maxDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
		return getRealDate(year, month, maxDay);
	}
	
	/**
	 * 获取当前日期
	 * @return
	 */
	public static String getNowDate(){
		Calendar ca = Calendar.getInstance();
	     int year = ca.get(Calendar.YEAR);
	     int month = ca.get(Calendar.MONTH);
	     int day = ca.get(Calendar.DAY_OF_MONTH);
	     // Today as zero-padded yyyy-MM-dd, the form that getCurShowDayInfo compares against.
	     return getRealDate(year, month, day);
	}
	
	/**
	 * 
	 * 取得日期字符串的年月日
	 * @param dateStr ：日期字符串，xxxx-xx-xx例如2011-07-08
	 * @param index ：请传入0 、1 或 2 ,0代表获取年，1代表获取月，2代表获取日
	 * @return
	 */
	public static int getDateOfYearOrMonthOrDay(String dateStr, int index) {
		// Null is treated as empty; blank input, text without a dash, or an index outside 0..2
		// throws IllegalArgumentException, and the string needs at least index+1 dash-separated
		// parts.
		if (dateStr == null) {
			dateStr = "";
		}
		if (dateStr.trim().equals("")) {
			throw new IllegalArgumentException("日期字符串dateStr不能为空！");
		}

		if (dateStr.trim().equals("")) {
			throw new IllegalArgumentException("dateStr应当是xxxx-xx-xx的例如2011-07-08日期形式！");
		}

		if (!dateStr.contains("-")) {
			throw new IllegalArgumentException(
					"dateStr应当是xxxx-xx-xx的例如2011-07-01日期形式！");
		}

		if (index < 0 || index > 2) {
			throw new IllegalArgumentException("index应该是0、1或者2");
		}

		if (dateStr.trim().equals("")) {
			throw new IllegalArgumentException(
					"dateStr应当是xxxx-xx-xx的例如2011-07-08日期形式！");
		}

		int resultInt = 0;
		if (dateStr != null && dateStr.length() > 0 && index >= 0) {
			String[] strs = dateStr.split("-");
			String strItem = strs[index];
			String resultStr = strItem;
			// Strips one leading zero, e.g. 07 becomes 7.
			if (resultStr.startsWith("0")) {
				resultStr = strItem.substring(1);
			}
			resultInt = Integer.parseInt(resultStr);
			return resultInt;
		} else {
			return resultInt;
		}
	}
	
	
	/**
	 * String转换成Date
	 * @param dateStr
	 * @return
	 */
	public static Date StringToDate(String dateStr) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// Parses only the yyyy-MM-dd prefix, so a trailing time is ignored; returns null on
			// failure.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Date转换成String
	 * @param date
	 * @return
	 */
	public static String DateToString(Date date) {
		// Minute precision, the same pattern String2Date parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strDate = sdf.format(date);
		return strDate;
	}
	
	/**
	 * Date转换成String
	 * @param date
	 * @return
	 */
	public static String Date2String(Date date) {
		// Date only.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = sdf.format(date);
		return strDate;
	}
	
	/**
	 * String转换成Date
	 * @param dateStr
	 * @return
	 */
	public static Date String2Date(String dateStr) {
		String pattern = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			// AlarmUtil.setAlarm reads alert times through this; a mismatching string gives null.
			date = sdf.parse(dateStr);

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return date;

	}
	
	/**
	 * String转换成Date
	 * @param timeStr
	 * @return
	 */
	public static Date StringTurnDate(String timeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = null;
		// Prints the input to standard output.
		System.out.println(timeStr);
		try {
			// The result carries only hour and minute, on the epoch day in the default zone.
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
