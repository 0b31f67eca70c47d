/*
 * Tests festival reminders end to end under Robolectric: saving through AddFestivalDiaryActivity
 * with its pickers answered by faked results, the alarm recorded by the AlarmManager shadow,
 * delivery of that alarm's intent to AlarmReceiver, the LockActivity it starts, and cancelling by
 * edit or delete. Robolectric neither launches started activities nor fires alarms, so each hop is
 * done by hand: the started intent or saved PendingIntent is read from a shadow and passed to the
 * next component. Saved reminders are read back through DiaryDao as type 2.
 */
package com.ralrazo.example.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.activity.AddFestivalDiaryActivity;
import com.ralrazo.example.activity.DetailDiaryActivity;
import com.ralrazo.example.activity.EditFestivalDiaryActivity;
import com.ralrazo.example.activity.LockActivity;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Festival alarm (job 9): scheduling, the broadcast, the lock screen and its slider, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLockTest {

	private Application app;
	/**
	 * Shadow of the application's AlarmManager; it records set and cancelled alarms for
	 * inspection.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	}

	/** Saves a reminder through the festival screen, alarm at now + minutes (whole minute). */
	private Calendar save(String title, int minutes, boolean alarmOn) {
		// Seconds and milliseconds are zeroed because the time picker answer carries only hours
		// and minutes. This lets the trigger time be compared exactly with at.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		AddFestivalDiaryActivity add = Robolectric.setupActivity(AddFestivalDiaryActivity.class);
		((EditText) add.findViewById(R.id.title_et)).setText(title);
		((EditText) add.findViewById(R.id.theme_et)).setText(title + "的内容");
		// %tF formats as yyyy-MM-dd and %tR as HH:mm.
		pick(add, R.id.alert_date_llyt, "DATE", String.format("%tF", at));
		pick(add, R.id.alert_time_llyt, "TIME", String.format("%tR", at));
		CheckBox alarm = add.findViewById(R.id.alarm_cb);
		// The checkbox's starting state is not assumed; it is clicked only when it differs from
		// alarmOn.
		if (alarm.isChecked() != alarmOn) {
			alarm.performClick();
		}
		// The assert checks that saving finished the screen.
		add.findViewById(R.id.right_btn).performClick();
		assertTrue(add.isFinishing());
		return at;
	}

	/** The picker opened by the row answers with key = value. */
	private void pick(Activity screen, int row, String key, String value) {
		screen.findViewById(row).performClick();
		// The request the row made is answered directly through receiveResult, so no picker
		// activity is built.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(key, value));
	}

	/** A reminder two minutes ahead; its alarm's intent is delivered to AlarmReceiver. */
	private LockActivity openLockScreen() {
		save("生日", 2, true);
		// The next scheduled alarm's PendingIntent is unwrapped to the intent it would send. That
		// intent is handed straight to a fresh AlarmReceiver.
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		new AlarmReceiver().onReceive(app, fired);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
		// The lock screen is built from the exact intent the receiver started, so any extras the
		// receiver put on it reach the screen.
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return lock;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void savingReminderSchedulesOnlyFutureAlarmsThatAreOn() {
		Calendar at = save("生日", 2, true);
		// A reminder two minutes ahead with the alarm on gives exactly one alarm, at that whole
		// minute.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(at.getTimeInMillis(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());

		// Editing it with the alarm switched off cancels it.
		DiaryDao dao = new DiaryDao(app);
		DiaryBean saved = dao.findAllDiaryByType(2).get(0);
		dao.close();
		EditFestivalDiaryActivity edit = Robolectric.buildActivity(EditFestivalDiaryActivity.class,
				new Intent(app, EditFestivalDiaryActivity.class).putExtra("bean", saved)).setup().get();
		// The saved reminder has its alarm on, so one click switches it off, and saving then
		// cancels the alarm.
		edit.findViewById(R.id.alarm_cb).performClick();
		edit.findViewById(R.id.right_btn).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Neither a reminder with the alarm switched off nor one two minutes in the past schedules
		// anything.
		save("关闭", 2, false);
		save("过去", -2, true);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmBroadcastOpensLockScreenWithTheReminder() {
		LockActivity lock = openLockScreen();
		DiaryDao dao = new DiaryDao(app);
		DiaryBean saved = dao.findAllDiaryByType(2).get(0);
		dao.close();
		assertEquals("生日", text(lock, R.id.title_tv));
		// The time line shows the stored begin time. The date line shows today's date with the
		// full weekday name in Chinese.
		assertEquals(saved.getBegin_time(), text(lock, R.id.time_tv));
		assertEquals(new SimpleDateFormat("M月d日  EEEE", Locale.CHINA).format(new Date()),
				text(lock, R.id.date_week_tv));
		assertEquals("生日的内容", text(lock, R.id.content_tv));
	}

	@Test
	public void backIsRefused() {
		LockActivity lock = openLockScreen();
		// A full back press, down then up, only shows the toast and leaves the screen open.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("请先滑动结束响铃！", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
	}

	private static void drag(View slider, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five MOVE steps spread evenly from x to toX, then UP at toX. Idling one second of looper
		// time lets any return animation finish.
		for (int i = 1; i <= 5; i++) {
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
		}
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void shortDragReturnsAndDragToTheEndCloses() {
		LockActivity lock = openLockScreen();
		View slider = lock.findViewById(R.id.slider_ryt);
		View icon = lock.findViewById(R.id.slider_icon_tv);
		View end = lock.findViewById(R.id.alarm_slider_finish_iv);
		// Drags start at the centre of the slider icon.
		float x = (icon.getLeft() + icon.getRight()) / 2f;
		float y = (icon.getTop() + icon.getBottom()) / 2f;

		// Half the gap between the icon and the end mark is too short, so the screen stays open
		// and the icon springs back to zero translation.
		drag(slider, x, y, x + (end.getLeft() - icon.getRight()) / 2f);
		assertFalse(lock.isFinishing());
		assertEquals(0f, icon.getTranslationX(), 0f);

		// Dragging to the end mark's right edge closes the lock screen.
		drag(slider, x, y, end.getRight());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void deletingReminderCancelsItsAlarm() {
		save("生日", 2, true);
		DiaryDao dao = new DiaryDao(app);
		DiaryBean saved = dao.findAllDiaryByType(2).get(0);
		dao.close();
		DetailDiaryActivity detail = Robolectric.buildActivity(DetailDiaryActivity.class,
				new Intent(app, DetailDiaryActivity.class).putExtra("bean", saved)).setup().get();
		// Delete asks for confirmation. The positive button deletes the reminder, cancels its
		// alarm and finishes the screen.
		detail.findViewById(R.id.delete_tv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(detail.isFinishing());
	}
}
