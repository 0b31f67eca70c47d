/*
 * Static steps shared by the diary screen tests: stepping the paused Robolectric main looper until
 * a condition holds, finding views by their text, passing results between parent and child
 * activities, and reading or writing diaries through DiaryDao. child only peeks at the parent's
 * started intent, and back then consumes it. So for each child, child must be called before back.
 */
package com.ralrazo.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Shared steps of the diary screen tests. */
final class DiaryTests {

	/** Runs the main looper until done holds (the lists load on worker threads). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Each of up to 500 rounds advances the looper by 10 ms and then sleeps 5 ms of real time
		// so worker threads can post; that is about 5 s of looper time in all.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.call()) {
				return;
			}
			Thread.sleep(5);
		}
		// Checks once more, so a timeout fails with a message rather than returning quietly.
		assertTrue("timed out", done.call());
	}

	/** Waits until the activity's data_lv shows n rows, laid out. */
	static ListView rows(final Activity a, final int n) throws Exception {
		waitFor(() -> {
			ListView lv = (ListView) a.findViewById(R.id.data_lv);
			// Requires the laid-out child count too, so callers can use getChildAt on every row.
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == n
					&& lv.getChildCount() == n;
		});
		return (ListView) a.findViewById(R.id.data_lv);
	}

	/** The view under root showing text. */
	static View find(View root, String text) {
		// Matches the whole text exactly and returns the first hit, searching depth-first.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps OK on the latest alert after checking its message. */
	static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked before the tap, so the wrong dialog cannot be confirmed.
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the tap posted, such as a delete and the reload after it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long press on row pos (its tap must not fire as well), then 删除 and 确定. */
	static void longPressDelete(ListView lv, int pos) throws Exception {
		View row = lv.getChildAt(pos);
		// Targets the centre of the row, in the list's coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// Remembers the last started activity, so a tap that also fired would show up as a new
		// one.
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for one second of looper time passes the long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		// No new activity may have started.
		assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").performClick();
		confirm("确定删除该日记？");
	}

	static DetailDiaryActivity detail(DiaryBean b) {
		return Robolectric.buildActivity(DetailDiaryActivity.class, new Intent().putExtra("bean", b)).setup().get();
	}

	/** Starts the screen that parent asked for, checking its class. */
	static <T extends Activity> T child(Activity parent, Class<T> cls) {
		// Peeks without consuming, so back can later take the same intent.
		Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Builds the child with the parent's intent, so its extras arrive unchanged.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished child's result back to parent. */
	static void back(Activity parent, Activity child) {
		// The child must already have finished, after a save or a confirmation.
		assertTrue(child.isFinishing());
		ShadowActivity sc = shadowOf(child);
		// Consumes the parent's pending request and delivers the child's result code and intent.
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				sc.getResultCode(), sc.getResultIntent());
	}

	/** Fills title and content (theme) and taps save. */
	static void save(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.title_et)).setText(title);
		((EditText) a.findViewById(a.findViewById(R.id.theme_et) != null ? R.id.theme_et : R.id.content_et)).setText(content);
		a.findViewById(R.id.right_btn).performClick();
	}

	static ArrayList<DiaryBean> all() {
		// Opens and closes a DAO each time, so every call reads the current rows.
		DiaryDao dao = new DiaryDao(RuntimeEnvironment.getApplication());
		ArrayList<DiaryBean> list = dao.findAllDiary();
		dao.close();
		return list;
	}

	/**
	 * Scans every row; returns null when no row has the id.
	 */
	static DiaryBean byId(int id) {
		for (DiaryBean b : all()) {
			if (b.getDiary_id() == id) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Fills every field: the content is the title plus a fixed suffix, the alert time is the date
	 * plus 08:00:00, and only type 1 gets an address.
	 */
	static DiaryBean insert(int type, String title, String date, String image) {
		DiaryBean b = new DiaryBean();
		b.setDiary_type(type);
		b.setDiary_title(title);
		b.setDiary_content(title + "内容");
		b.setBegin_date(date);
		b.setBegin_time("08:00:00");
		b.setAlert_date_time(date + " 08:00:00");
		b.setEnd_date("");
		b.setEnd_time("");
		b.setDiary_addr(type == 1 ? "示例路" : "");
		b.setDiary_image(image);
		b.setDiary_photo("");
		b.setDiary_remark("备注");
		DiaryDao dao = new DiaryDao(RuntimeEnvironment.getApplication());
		// Puts the new row id into the bean, so later edits and deletes find the row.
		b.setDiary_id((int) dao.insertDiary(b));
		dao.close();
		return b;
	}
}
