/*
 * Drives the diary add screens end to end under Robolectric: adding from the main calendar and
 * from a day's list, adding from the per-type lists, the validation toasts, the festival time
 * picker and the back-key confirmation. Each flow builds the real activities. It then uses the
 * DiaryTests helpers to start the screen an activity asked for (child), fill and save it (save),
 * and hand its result back (back). Before checking rows or stored diaries, it waits on the main
 * looper for the list reload that runs on a worker thread.
 */
package com.ralrazo.example.activity;

import static com.ralrazo.example.activity.DiaryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.LunarCalendar;
import com.ralrazo.example.view.CalendarCellView;
import com.ralrazo.example.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryAddTest {

	/** The shown month's cell for day (pages beside it lie off screen). */
	private static CalendarCellView cell(View v, int day, int width) {
		// Only calendar cells tagged with a LunarCalendar count, and the cell must be in the
		// current month with the requested day of the month.
		if (v instanceof CalendarCellView && v.getTag() instanceof LunarCalendar) {
			LunarCalendar lc = (LunarCalendar) v.getTag();
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			// The x range check drops same-date cells on neighbouring pager pages, which lie left
			// of 0 or past the window width.
			if (lc.getGregorianDate(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
					&& lc.getGregorianDate(Calendar.DAY_OF_MONTH) == day && loc[0] >= 0 && loc[0] < width) {
				return (CalendarCellView) v;
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CalendarCellView c = cell(((ViewGroup) v).getChildAt(i), day, width);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static CalendarCellView cell(Activity a, int day) {
		// Before layout the decor width is 0, so no cell passes the x check; this is why callers
		// wrap the lookup in waitFor.
		return cell(a.getWindow().getDecorView(), day, a.getWindow().getDecorView().getWidth());
	}

	@Test
	public void addsEachTypeFromMainDayListAndTypeList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Calendar c = Calendar.getInstance();
		// Uses day 1, or day 2 when today is the 1st, so the tapped day is never today; on the 1st
		// the result is 2.
		int day = c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		String date = DateUtil.getRealDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day);
		waitFor(() -> cell(main, day) != null);
		cell(main, day).performClick();
		// Tapping a day toasts that day's date string, which is also what the add screen is
		// expected to show.
		assertEquals(date, ShadowToast.getTextOfLatestToast());

		main.addBtn.performClick();
		main.morePopupWindow.getContentView().findViewById(R.id.common_diary_tv).performClick();
		AddCommonDiaryActivity common = child(main, AddCommonDiaryActivity.class);
		assertEquals(DateUtil.getYearAndMonthAndDay(date), text(common, R.id.date_tv));
		save(common, "买菜", "记得买菜");
		back(main, common);
		// The has-diary marker appears only after the calendar reloads from the database, so this
		// waits for it before the day is tapped again.
		waitFor(() -> cell(main, day) != null
				&& cell(main, day).findViewById(R.id.has_diary_iv).getVisibility() == View.VISIBLE);

		cell(main, day).performClick();
		// Once the day has a diary, tapping it opens the day list instead of only toasting.
		DateDiarysActivity dayList = child(main, DateDiarysActivity.class);
		rows(dayList, 1);
		dayList.findViewById(R.id.add_btn).performClick();
		dayList.morePopupWindow.getContentView().findViewById(R.id.special_diary_tv).performClick();
		AddSpecialDiaryActivity special = child(dayList, AddSpecialDiaryActivity.class);
		save(special, "郊游", "去爬山");
		back(dayList, special);
		assertNotNull(find(rows(dayList, 2), "郊游"));

		// The festival list already holds one row, which the MainActivity launch above stored as a
		// sample, so the new festival makes two.
		DiaryListActivity festivals = Robolectric.buildActivity(DiaryListActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		rows(festivals, 1);
		festivals.findViewById(R.id.add_btn).performClick();
		AddFestivalDiaryActivity festival = child(festivals, AddFestivalDiaryActivity.class);
		save(festival, "生日", "妈妈生日");
		back(festivals, festival);
		assertNotNull(find(rows(festivals, 2), "生日"));

		DiaryListActivity memos = Robolectric.buildActivity(DiaryListActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		// Adding from the type 3 list opens the common add screen, the same screen used for
		// ordinary diaries.
		memos.findViewById(R.id.add_btn).performClick();
		AddCommonDiaryActivity memo = child(memos, AddCommonDiaryActivity.class);
		save(memo, "备忘", "带伞");
		back(memos, memo);
		assertNotNull(find(rows(memos, 1), "备忘"));
	}

	@Test
	public void emptyTitleOrContentShowsToastAndSavesNothing() {
		List<Class<? extends Activity>> screens = Arrays.asList(AddCommonDiaryActivity.class,
				AddSpecialDiaryActivity.class, AddFestivalDiaryActivity.class);
		for (Class<? extends Activity> cls : screens) {
			// Each add screen is built on its own, with no intent extras.
			Activity add = Robolectric.buildActivity(cls).setup().get();
			// Saving with nothing filled in trips the title check first.
			add.findViewById(R.id.right_btn).performClick();
			assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
			// Content made only of spaces counts as empty; the festival screen checks its theme
			// field and uses a different toast text.
			save(add, "标题", "  ");
			assertEquals(cls == AddFestivalDiaryActivity.class ? "主题不能为空" : "内容不能为空！",
					ShadowToast.getTextOfLatestToast());
			// A failed check keeps the screen open.
			assertFalse(add.isFinishing());
		}
		// None of the rejected saves reached the database.
		assertTrue(all().isEmpty());
	}

	@Test
	public void festivalTimeComesFromTimePicker() {
		AddFestivalDiaryActivity add = Robolectric.buildActivity(AddFestivalDiaryActivity.class).setup().get();
		// The alert date starts at today's date.
		assertEquals(DateUtil.getNowDate(), text(add, R.id.alert_date_tv));
		add.findViewById(R.id.alert_time_llyt).performClick();
		TimePickerActivity picker = child(add, TimePickerActivity.class);
		WheelView hour = (WheelView) picker.findViewById(R.id.hour);
		WheelView minute = (WheelView) picker.findViewById(R.id.minute);
		// The picker starts on the hour and minute that the add screen passed as extras; the -1
		// default makes a missing extra fail.
		assertEquals(picker.getIntent().getIntExtra("hour", -1), hour.getCurrentItem());
		assertEquals(picker.getIntent().getIntExtra("minute", -1), minute.getCurrentItem());
		// Wheel item indexes equal the hour and minute values, so items 7 and 5 give 07:05 once
		// padded to two digits.
		hour.setCurrentItem(7);
		minute.setCurrentItem(5);
		picker.findViewById(R.id.save).performClick();
		back(add, picker);
		assertEquals("07:05", text(add, R.id.alert_time_tv));
		save(add, "会议", "周会");
		// The stored alert time joins today's date with the picked time and zero seconds.
		assertEquals(DateUtil.getNowDate() + " 07:05:00", all().get(0).getAlert_date_time());
	}

	@Test
	public void backOnAddOrEditAsksBeforeClosing() {
		// The edit screen needs an existing diary in its "bean" extra, so one is inserted first.
		DiaryBean bean = insert(1, "旅行", "2020-05-17", "");
		Activity[] screens = {
				Robolectric.buildActivity(AddCommonDiaryActivity.class).setup().get(),
				Robolectric.buildActivity(EditSpecialDiaryActivity.class,
						new Intent().putExtra("bean", bean)).setup().get(),
				Robolectric.buildActivity(AddFestivalDiaryActivity.class).setup().get() };
		for (Activity a : screens) {
			// The first back press only opens a dialog; the screen finishes after the dialog's
			// positive button is tapped.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(a.isFinishing());
			confirm("亲，是否确认返回？");
			assertTrue(a.isFinishing());
		}
	}
}
