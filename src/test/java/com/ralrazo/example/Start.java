/*
 * Needs native graphics mode so that drawing produces real pixels; what it prints depends on how
 * much background work finishes in the 5 s it waits.
 */
package com.ralrazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ralrazo.example.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The program's start (not a test; README: mvn -q test -Dtest=Start). Robolectric is the device:
 * the launcher activity starts with external storage mounted, the looper and clock run for a few
 * seconds, then every window on screen prints its texts and is saved as target/window-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ralrazo.example", MainActivity.class.getName());
		Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// Each round sleeps in real time for background threads and moves the looper clock on by
		// the same 100 ms, so 50 rounds give 5 s of both.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Every window added through the window manager, including ones the activity does not own.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = 0; i < windows.size(); i++) {
			View window = windows.get(i);
			String file = "target/window-" + (i + 1) + ".png";
			System.out.println("== window " + (i + 1) + " (" + window.getClass().getSimpleName() + "), saved as " + file);
			save(window, file);
			printTexts(window);
		}
	}

	private static void printTexts(View view) {
		// Off-screen views, such as the pager's neighbouring months, are not shown.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static void save(View view, String file) throws Exception {
		// Lays the window out again at full display size, so a window that is smaller on screen is
		// saved as a full-screen image.
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// target/ must already exist for the file to be written.
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
