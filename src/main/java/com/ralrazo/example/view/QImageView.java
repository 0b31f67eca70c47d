/*
 * An ImageView that shows its bitmap through one Matrix holding scale and translation. Setting a
 * bitmap resets the matrix to the fit-to-screen scale and centers the image. Zoom calls scale
 * about a point and then re-center, while the translate calls move the image without re-centering.
 * The animated versions step through a main-looper Handler every 10 ms, and starting a zoom
 * animation cancels every pending step on that Handler, including running translations.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * 用矩阵缩放、平移图片的ImageView。
 * getScale 是图片当前的缩放比（屏幕上的大小 = 缩放比 * 图片大小），
 * getScaleRate 是整张图片刚好放进屏幕（QGallery.screenWidth/screenHeight）的缩放比，设置图片时按此比例居中显示。
 */
public class QImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	/**
	 * Scratch buffer for reading matrix entries in getScale.
	 */
	private final float[] values = new float[9];
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int imageWidth, imageHeight;
	private float scaleRate = 1f;

	public QImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		imageWidth = bm == null ? 0 : bm.getWidth();
		imageHeight = bm == null ? 0 : bm.getHeight();
		if (imageWidth > 0 && imageHeight > 0) {
			// Fits the whole image, so the smaller ratio wins: a 2000x1000 image on a 1000x1000
			// screen gives 0.5. With no bitmap, the previous scaleRate is kept.
			scaleRate = Math.min(QGallery.screenWidth / (float) imageWidth,
					QGallery.screenHeight / (float) imageHeight);
		}
		matrix.reset();
		matrix.postScale(scaleRate, scaleRate);
		layoutToCenter();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-centers when the view's bounds change, since centering depends on the view's size.
		if (changed) {
			layoutToCenter();
		}
	}

	public float getScale() {
		matrix.getValues(values);
		// Reads the X scale only; the shown code applies only uniform scaling, so the X and Y
		// scales match.
		return values[Matrix.MSCALE_X];
	}

	public float getScaleRate() {
		return scaleRate;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/** 以控件中心缩放到 scale */
	public void zoomTo(float scale) {
		zoomTo(scale, viewWidth() / 2, viewHeight() / 2);
	}

	/** 以 (centerX, centerY) 为中心缩放到 scale，再调整位置 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// The target is absolute: the matrix is scaled by the ratio about the given point, so
		// going from 2 to 3 scales by 1.5.
		float delta = scale / getScale();
		matrix.postScale(delta, delta, centerX, centerY);
		layoutToCenter();
	}

	/** 在 durationMs 毫秒内逐步缩放到 scale */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		// Drops any pending animation step so two animations do not both change the matrix.
		handler.removeCallbacksAndMessages(null);
		final float oldScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				// The scale is linear in elapsed time. Each frame sets an absolute scale, so a
				// late frame jumps ahead and t = 1 lands exactly on scale.
				zoomTo(oldScale + (scale - oldScale) * t, centerX, centerY);
				if (t < 1f) {
					handler.postDelayed(this, 10);
				}
			}
		});
	}

	/**
	 * 比控件小的方向居中；比控件大的方向若边缘留有空白，则贴齐边缘
	 */
	public void layoutToCenter() {
		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
		matrix.mapRect(rect);
		matrix.postTranslate(centerDelta(rect.left, rect.width(), viewWidth()),
				centerDelta(rect.top, rect.height(), viewHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift for one axis. Example with a view 1000 wide: an image 600 wide at 100
	 * moves by 100 and sits centered at 200. An image 1500 wide at 50 moves by -50 to touch the
	 * left edge. An image 1500 wide at -600 ends at 900, so it moves by 100 to touch the right
	 * edge.
	 */
	private float centerDelta(float start, float size, float viewSize) {
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (start + size < viewSize) {
			return viewSize - start - size;
		}
		return 0;
	}

	/**
	 * Moves the image without re-centering, so it can leave the view.
	 */
	public void postTranslate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/** 在 durationMs 毫秒内逐步竖直平移 dy */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			// The distance already applied, so each frame adds only the rest up to dy * t and the
			// total is exactly dy.
			float done = 0;

			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				postTranslate(0, dy * t - done);
				done = dy * t;
				if (t < 1f) {
					handler.postDelayed(this, 10);
				}
			}
		});
	}

	private float viewWidth() {
		// Before the first layout the view size is 0, so the screen size is used instead.
		return getWidth() > 0 ? getWidth() : QGallery.screenWidth;
	}

	private float viewHeight() {
		return getHeight() > 0 ? getHeight() : QGallery.screenHeight;
	}
}
