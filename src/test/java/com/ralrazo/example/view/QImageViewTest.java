/*
 * Checks how QImageView fits a bitmap to the screen size held in QGallery's static fields, and how
 * it zooms and pans its image matrix. Animated steps run by advancing the paused main looper.
 */
package com.ralrazo.example.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QImageViewTest {

	private static float[] values(QImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m;
	}

	@Test
	public void fitsTheScreenAndZoomsBackToFit() {
		// Set before the view is built, since every expected value below is worked out for a 480
		// by 800 screen.
		QGallery.screenWidth = 480;
		QGallery.screenHeight = 800;
		QImageView view = new QImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(Bitmap.createBitmap(960, 400, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 480, 800);

		// 宽 960 适应 480：比例 0.5，高 200 在 800 中居中
		assertEquals(0.5f, view.getScaleRate(), 0.001f);
		assertEquals(0.5f, view.getScale(), 0.001f);
		assertEquals(300f, values(view)[Matrix.MTRANS_Y], 0.01f);

		// At scale 1 the 960-wide image is centred in 480: (480 - 960) / 2 = -240.
		view.zoomTo(1f);
		assertEquals(1f, view.getScale(), 0.001f);
		assertEquals(-240f, values(view)[Matrix.MTRANS_X], 0.01f);

		// Animates back to the fit scale over 500 ms. 600 ms of looper time lets it finish, which
		// restores x to 0 and y to 300.
		view.zoomTo(view.getScaleRate(), 0, 0, 500f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0.5f, view.getScale(), 0.001f);
		assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.01f);
		assertEquals(300f, values(view)[Matrix.MTRANS_Y], 0.01f);

		// The vertical offset is expected to move by -100, from 300 to 200, once 300 ms of looper
		// time have run.
		view.postTranslateDur(-100f, 200f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(200f, values(view)[Matrix.MTRANS_Y], 0.01f);
	}
}
