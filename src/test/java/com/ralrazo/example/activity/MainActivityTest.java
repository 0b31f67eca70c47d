/*
 * Checks MainActivity's behaviour: on first launch it stores three sample diaries, one per type; a
 * second back press within two seconds closes it; and each result callback passed with
 * startActivityForResult runs only for its own request. launch idles the main looper after setup
 * so posted start-up work has run before anything is checked.
 */
package com.ralrazo.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private List<DiaryBean> storedDiaries() {
		DiaryDao dao = new DiaryDao(RuntimeEnvironment.getApplication());
		List<DiaryBean> list = dao.findAllDiary();
		dao.close();
		return list;
	}

	private void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void firstLaunchSeedsThreeSamplesAndSecondLaunchAddsNone() {
		// Runs the first instance through to destroy before the stored rows are read.
		launch().pause().stop().destroy();
		List<DiaryBean> seeded = storedDiaries();
		// The samples come back in insertion order, with types 0, 1 and 2.
		assertEquals(3, seeded.size());
		assertEquals("普通日记", seeded.get(0).getDiary_title());
		assertEquals(0, seeded.get(0).getDiary_type());
		assertEquals("重要记事", seeded.get(1).getDiary_title());
		assertEquals(1, seeded.get(1).getDiary_type());
		assertEquals("节日提醒", seeded.get(2).getDiary_title());
		assertEquals(2, seeded.get(2).getDiary_type());
		// begin date and time are the two halves of the alert time
		assertEquals(seeded.get(0).getAlert_date_time(),
				seeded.get(0).getBegin_date() + " " + seeded.get(0).getBegin_time());

		// A second launch finds the stored rows and adds no more.
		launch();
		assertEquals(3, storedDiaries().size());
	}

	@Test
	public void secondBackWithinTwoSecondsFinishes() {
		MainActivity activity = launch().get();
		pressBack(activity);
		assertEquals("再点击一次退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// 1900 ms is inside the two-second window, so this press finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAfterTwoSecondsOnlyShowsTheToastAgain() {
		MainActivity activity = launch().get();
		pressBack(activity);
		// 2100 ms is past the window, so the second press starts over with a new toast, the second
		// one shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		pressBack(activity);
		assertFalse(activity.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("再点击一次退出！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachResultActionRunsOnlyForItsOwnRequest() {
		MainActivity activity = launch().get();
		final List<String> runs = new ArrayList<String>();
		Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
		Intent album = new Intent(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(camera, new BaseActivity.ActivityResultAction() {
			public void run(Integer requestCode, Integer resultCode, Intent data) {
				runs.add("camera " + resultCode);
			}
		});
		activity.startActivityForResult(album, new BaseActivity.ActivityResultAction() {
			public void run(Integer requestCode, Integer resultCode, Intent data) {
				runs.add("album " + data.getStringExtra("k"));
			}
		});
		// Results arrive in the reverse of the start order, so a match by position would fail; a
		// cancelled result reports 0.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals("[album v, camera 0]", runs.toString());
	}
}
