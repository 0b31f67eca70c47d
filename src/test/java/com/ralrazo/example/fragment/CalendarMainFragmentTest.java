/*
 * Drives the calendar screen of MainActivity under Robolectric: the month pager's cells with their
 * lunar labels and colours, the week numbers, swiping, the today button, the date picker round
 * trip and taps on day cells. Pages are addressed by a month index counted from the first
 * supported year. Cells are found through the LunarCalendar stored as each cell's tag. The main
 * looper is paused, so each step that posts work is followed by idle() before its effect is
 * checked.
 */
package com.ralrazo.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.activity.DateDiarysActivity;
import com.ralrazo.example.activity.DatePickerActivity;
import com.ralrazo.example.activity.MainActivity;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.LunarCalendar;
import com.ralrazo.example.view.CalendarCellView;
import com.ralrazo.example.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarMainFragmentTest {

	/**
	 * Read once when the test instance is built; the expected page, title and today cell are all
	 * derived from these.
	 */
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR);
	private final int month = now.get(Calendar.MONTH);
	private final int today = now.get(Calendar.DAY_OF_MONTH);
	private MainActivity main;
	private ViewPager pager;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume. The idle then runs what the
		// launch posted to the main looper, before the pager is looked up.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		pager = (ViewPager) main.findViewById(R.id.pager);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int index(int y, int m) {
		// Pages run from January of the first year, twelve per year. With a first year of 1900,
		// February 2026 (m = 1) is (2026 - 1900) * 12 + 1 = 1513.
		return (y - LunarCalendar.getMinYear()) * 12 + m;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** 当前一页上公历 y-m-d 的单元格；每页第3行都在本月 */
	private CalendarCellView cell(int y, int m, int d) {
		// Only pages the pager currently holds as children are searched, so the target month must
		// be the current page or a neighbour of it.
		for (int p = 0; p < pager.getChildCount(); p++) {
			ViewGroup rows = (ViewGroup) pager.getChildAt(p).findViewById(R.id.calendar_llyt);
			// The page's month is read from the tag of row 2, column 1; column 0 of every row is
			// the week-number cell.
			LunarCalendar mid = (LunarCalendar) ((ViewGroup) rows.getChildAt(2)).getChildAt(1).getTag();
			if (mid.getGregorianDate(Calendar.YEAR) != y || mid.getGregorianDate(Calendar.MONTH) != m) {
				continue;
			}
			// Scans six rows of seven day columns, 1 to 7. The month check skips the days of
			// neighbouring months that fill the first and last rows.
			for (int r = 0; r < 6; r++) {
				for (int c = 1; c < 8; c++) {
					CalendarCellView cell = (CalendarCellView) ((ViewGroup) rows.getChildAt(r)).getChildAt(c);
					LunarCalendar lc = (LunarCalendar) cell.getTag();
					if (lc.getGregorianDate(Calendar.MONTH) == m && lc.getGregorianDate(Calendar.DAY_OF_MONTH) == d) {
						return cell;
					}
				}
			}
		}
		throw new AssertionError("no cell " + y + "-" + m + "-" + d);
	}

	private static TextView label(View cell) {
		return (TextView) cell.findViewById(R.id.direction_tv);
	}

	private int color(int id) {
		return main.getResources().getColor(id);
	}

	/** 手指在滚轮上拖过 items 项的高度，正数向上 */
	private static void drag(View wheel, int items) {
		// Item height is the wheel's height divided by its child count, so the wheel's children
		// are taken to be equally tall items.
		int h = wheel.getHeight() / ((ViewGroup) wheel).getChildCount();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves one item height per step, upward for a positive count. Each MOVE
		// reports a point half an item beyond the running position, and UP lands on that running
		// position.
		for (int i = 1; i <= Math.abs(items); i++) {
			y -= Math.signum(items) * h;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - Math.signum(items) * h / 2, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 999, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void todaysMonthShowsLunarNamesMarkersAndColours() {
		assertEquals(index(year, month), pager.getCurrentItem());
		assertEquals(year + "年" + (month + 1) + "月", text(R.id.date_tv));
		CalendarCellView todayCell = cell(year, month, today);
		assertEquals(String.valueOf(today), ((TextView) todayCell.findViewById(R.id.day_cell_tv)).getText().toString());
		assertEquals(View.VISIBLE, todayCell.findViewById(R.id.today_iv).getVisibility());
		// 首次启动的三条示例日记都在今天
		assertEquals(View.VISIBLE, todayCell.findViewById(R.id.has_diary_iv).getVisibility());
		// Picks day 2 when today is the 1st and day 1 otherwise, so this is always a day of this
		// month other than today.
		CalendarCellView other = cell(year, month, today == 1 ? 2 : 1);
		assertNotEquals(View.VISIBLE, other.findViewById(R.id.today_iv).getVisibility());
		assertNotEquals(View.VISIBLE, other.findViewById(R.id.has_diary_iv).getVisibility());
		assertTrue(text(R.id.date_info_tv).endsWith("今天"));

		pager.setCurrentItem(index(2026, 1));
		idle();
		// 17 February 2026 is lunar month 1, day 1. Its festival name takes the label, in the
		// festival colour, in place of a day name like the one 26 February shows.
		CalendarCellView springFestival = cell(2026, 1, 17);
		assertEquals("春节", label(springFestival).getText().toString());
		assertEquals(color(R.color.color_calendar_festival), label(springFestival).getCurrentTextColor());
		assertEquals("情人节", label(cell(2026, 1, 14)).getText().toString());
		assertEquals("初十", label(cell(2026, 1, 26)).getText().toString());
		// 18 February carries a solar term name.
		assertEquals("雨水", label(cell(2026, 1, 18)).getText().toString());
		// 2026-02-15 是星期日、02-21 是星期六
		TextView sunday = (TextView) cell(2026, 1, 15).findViewById(R.id.day_cell_tv);
		// For weekend days red is expected on the day number (Sunday 15th) and on the label
		// (Saturday 21st). A weekday label (Thursday 19th) stays black.
		assertEquals(color(R.color.red), sunday.getCurrentTextColor());
		assertEquals(color(R.color.red), label(cell(2026, 1, 21)).getCurrentTextColor());
		assertEquals(color(R.color.black), label(cell(2026, 1, 19)).getCurrentTextColor());

		pager.setCurrentItem(index(2026, 3));
		idle();
		// April 2026 (m = 3) has two solar terms, and a term is drawn in its own colour. On 17
		// April the label is a lunar month name rather than a day name.
		assertEquals("清明", label(cell(2026, 3, 5)).getText().toString());
		assertEquals("谷雨", label(cell(2026, 3, 20)).getText().toString());
		assertEquals(color(R.color.color_calendar_solarterm), label(cell(2026, 3, 20)).getCurrentTextColor());
		assertEquals("三月", label(cell(2026, 3, 17)).getText().toString());

		// 每行周日至周六，周栏是该行的周数；2026-12-27那一行含2027-01-01，是第1周
		pager.setCurrentItem(index(2026, 11));
		idle();
		// The rows container is reached as the cell's grandparent: the cell, then its row, then
		// the rows.
		ViewGroup rows = (ViewGroup) cell(2026, 11, 1).getParent().getParent();
		// The December 2026 page starts with the row of Sunday 29 November, week 49, and each row
		// adds one until 52.
		int[] weeks = {49, 50, 51, 52, 1, 2};
		for (int r = 0; r < 6; r++) {
			View week = ((ViewGroup) rows.getChildAt(r)).getChildAt(0);
			assertEquals(String.valueOf(weeks[r]), ((TextView) week.findViewById(R.id.day_cell_tv)).getText().toString());
		}
	}

	@Test
	public void swipeChangesTheMonthAndTodayReturns() {
		View v = pager;
		long t = SystemClock.uptimeMillis();
		float w = v.getWidth(), y = v.getHeight() / 2f;
		// A leftward drag from 90% to 10% of the width, in eight 10 ms steps, pages forward one
		// month; the idle lets the pager settle.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		idle();
		// Adding a month through Calendar keeps the expected title right in December, where the
		// year rolls over.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(index(year, month) + 1, pager.getCurrentItem());
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", text(R.id.cur_date_tv));

		// The today button brings the pager back to the current month's index.
		main.findViewById(R.id.today_img).performClick();
		idle();
		assertEquals(index(year, month), pager.getCurrentItem());
		assertEquals(year + "年" + (month + 1) + "月", text(R.id.cur_date_tv));
	}

	@Test
	public void pickedDateMovesThePagerAndCancelReturnsNothing() throws Exception {
		main.findViewById(R.id.date_llyt).performClick();
		// Robolectric only records the start and does not launch it, so the picker is built by
		// hand from the same intent, which carries today's date as TIME.
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(DatePickerActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(DateUtil.getNowDate(), request.getStringExtra("TIME"));

		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, request).setup().get();
		idle();
		TextView preview = (TextView) picker.findViewById(R.id.textView);
		assertEquals(DateUtil.getNowDate(), preview.getText().toString());
		// The month wheel starts on the current month's index, so moving 11 - month items reaches
		// December. The day wheel is then moved to item 30, the 31st.
		drag(picker.findViewById(R.id.month), 11 - month);
		WheelView day = (WheelView) picker.findViewById(R.id.day);
		drag(day, 30 - day.getCurrentItem());
		assertEquals(year + "-12-31", preview.getText().toString());
		// Stepping back to November, which has 30 days, moves the day in the preview from 31 to
		// 30.
		drag(picker.findViewById(R.id.month), -1);
		assertEquals(year + "-11-30", preview.getText().toString());
		drag(picker.findViewById(R.id.year), 1);
		assertEquals((year + 1) + "-11-30", preview.getText().toString());
		// Commit finishes the picker with RESULT_OK and the picked date under DATE.
		picker.findViewById(R.id.commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals((year + 1) + "-11-30", result.getStringExtra("DATE"));

		// receiveResult hands that result to MainActivity. A single idle does not bring the pager
		// to the new page, so the loop sleeps 10 ms and idles, up to 200 times, until the pager
		// shows November (m = 10) of next year.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		for (int i = 0; i < 200 && pager.getCurrentItem() != index(year + 1, 10); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(index(year + 1, 10), pager.getCurrentItem());
		assertEquals((year + 1) + "年11月", text(R.id.cur_date_tv));

		// A second picker on the same request, closed with cancel, finishes with RESULT_CANCELED
		// and no result intent.
		DatePickerActivity cancelled = Robolectric.buildActivity(DatePickerActivity.class, request).setup().get();
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertNull(shadowOf(cancelled).getResultIntent());
	}

	@Test
	public void tapOnADayOpensItsDiariesOrToastsTheDate() {
		// Today's cell has the sample diaries, so tapping it starts DateDiarysActivity for today's
		// date.
		cell(year, month, today).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DateDiarysActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(DateUtil.getNowDate(), intent.getStringExtra("date"));

		int other = today == 1 ? 2 : 1;
		// A day without diaries starts nothing. It shows its date as a toast and puts the day into
		// day_tv, which is compared without a leading zero.
		cell(year, month, other).performClick();
		String date = DateUtil.getRealDate(year, month, other);
		assertEquals(date, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(String.valueOf(other), text(R.id.day_tv).replaceFirst("^0", ""));
	}
}
