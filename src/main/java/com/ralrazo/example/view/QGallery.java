/*
 * A Gallery that lets the selected image be pinch-zoomed, panned and double-tap zoomed before
 * swiping to a neighbor. A touch listener scales from the changing distance between two fingers.
 * onScroll pans an image larger than the screen until its edge reaches the screen border, and only
 * then lets Gallery scroll. onTouchEvent feeds a GestureDetector for double taps and snaps
 * vertical gaps on release. The touch listener, onScroll and the double-tap handler cast the
 * selected view to QPicImageView, and all size checks use the static screen size from
 * setScreenSize.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * gallery
 *
 */
public class QGallery extends Gallery {
	private QImageView imageView;
	/**
	 * 屏幕大小
	 */
	static public int screenWidth = 0;
	static public int screenHeight = 0;
	/**
	 * Writes static fields, so the size is shared by every QGallery; while it is 0, any image with
	 * a positive size counts as larger than the screen.
	 */
	public void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}
	/**
	 * isScroll starts false, is cleared during a two-finger move and is set true on ACTION_UP; for
	 * a screen-fitting image, onScroll passes scrolling to Gallery only when it is true.
	 */
	private boolean isScroll = false;

	public QGallery(Context context) {
		this(context, null);
	}

	public QGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 手势判定器，用来判定单击和滑动等一系列操作，
		gestureScanner = new GestureDetector(new MySimpleGesture());
		/**
		 * 双指缩放：保留两指距离的前一个值，用当前值与之相除得到缩放比例
		 */
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The listener returns false, so each event still reaches onTouchEvent and the
				// gesture detector.
				QPicImageView view = (QPicImageView) QGallery.this
						.getSelectedView();

				// 获取到gallery内容的当前控件:中间的控件
				imageView = view.getQImageView();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 更新前一事件。重置目前数据
					baseValue = 0;
					// originalScale holds the scale at finger-down, so each later zoom is relative
					// to it instead of compounding.
					originalScale = imageView.getScale();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {// 双手指事件
					// 这里注明了不在类似于滚动的事件里。
					isScroll = false;
					// 两个手指的滑动，首先，求出两个手指的坐标差
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					// Example: fingers first 100 px apart, then 150 px, give a scale of 1.5, so an
					// image with originalScale 2 is zoomed to 3.
					float value = (float) Math.sqrt(x * x + y * y);// 计算两指距离
					// 第一个相对事件。则。
					if (baseValue == 0) {
						baseValue = value;// 赋予前一值
					} else {
						// 每次相对当前事件，都刷新图片
						float scale = value / baseValue;
						//imageView中，变化的是 当前BitMap的缩放比。
						imageView.zoomTo(originalScale * scale);
					}
				}
				
				
				// On release, an image below its scale rate is animated back to that rate over 500
				// ms around the lift point and then recentered; larger images stay as they are.
				if(event.getAction() ==MotionEvent.ACTION_UP){
					float scaleRate=imageView.getScaleRate();
					if(imageView.getScale()< scaleRate){
						//设置到一个标准的缩放比例。500毫秒的动画时间
						imageView.zoomTo(scaleRate, event.getX(0), event.getY(0), 500f);
						imageView.layoutToCenter();//调整到居中。
					}
					isScroll = true;
				}
				return false;
			}
		});
	}
	/**
	 * A baseValue of 0 means no two-finger distance has been recorded yet for this gesture; it is
	 * reset on every ACTION_DOWN.
	 */
	private float baseValue;//前一事件值
	// 初始缩放因子
	private float originalScale;

	public QGallery(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	// 图片超出屏幕时先平移图片，到达边界后再调用父类的滑动切换。
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		QPicImageView view = (QPicImageView) QGallery.this
				.getSelectedView();
		imageView = view.getQImageView();

		// Only the horizontal translation is read here: left is the image's left edge on screen,
		// and right is left plus the scaled width.
		float[] v = new float[9];
		Matrix m = imageView.getImageMatrix();
		m.getValues(v);
		//real width/height on screen.
		float width = imageView.getScale() * imageView.getImageWidth();
		float height = imageView.getScale() * imageView.getImageHeight();
		// 如果当前窗口装不下View,拉动
		if ((int) width > screenWidth || (int) height > screenHeight) {
			// Example: with screenWidth 1080, left -200 and width 1500, right is 1300, so a drag
			// with distanceX > 0 keeps panning the image until right reaches 1080 or less.
			float left = v[Matrix.MTRANS_X];
			float right = left + width;
			//移动的距离大于0
			if (distanceX > 0) {
				// 如果向右拉动的时候右边界已经在窗口之内
				if (right <= screenWidth) {
					super.onScroll(e1, e2, distanceX, distanceY);// 调用默认滑动，切换至下一个窗口
				} else {
					//平移
					imageView.postTranslate(-distanceX, -distanceY);
				}

			} else if (distanceX < 0) {
				// 如果向左拉动的时候左边界已经在窗口之内
				if (left >= 0) {
					super.onScroll(e1, e2, distanceX, distanceY);// 调用默认滑动，切换至上一个窗口
				} else {
					imageView.postTranslate(-distanceX, -distanceY);
				}
			}
		} else {
			// A screen-fitting image scrolls the gallery only after a finger has lifted, which
			// stops a pinch from also scrolling.
			if(isScroll){
			
				super.onScroll(e1, e2, distanceX, distanceY);
			}

		}
		return false;
	}
	
	private GestureDetector gestureScanner;
	/**
	 * 手势识别器 包括双击识别
	 *
	 *
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		/*
		 * 双击操作时，根据不同手势在ImageView中进行缩放
		 * 
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap toggles the zoom: above the scale rate the image returns to that rate,
			// otherwise it goes to 1.0, centered on the screen midpoint over 200 ms.
			QPicImageView view = (QPicImageView) QGallery.this
					.getSelectedView();

			imageView = view.getQImageView();
			//如果比例比标准比列大，则需要将其缩放到标准比例大小。
			if (imageView.getScale() > imageView.getScaleRate()) {
				// 缩放到适应本身大小
				imageView.zoomTo(imageView.getScaleRate(),  screenWidth / 2,
						screenHeight / 2, 200f);
			} else {
				// 缩放到原来的大小
				imageView.zoomTo(1.0f,  screenWidth / 2,
						screenHeight / 2, 200f);
			}
			return true;
			
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling becomes a D-pad key press so Gallery moves by one item; a rightward swipe
		// selects the previous item.
		if (e2.getX() > e1.getX()) {/* 若手指向右滑动，则让程序执行向左的KEYCODE_DPAD_LEFT操作 */
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {/* 若手指向左滑动，则让程序执行向右的KEYCODE_DPAD_RIGHT操作 */
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手势监测事件启动
		gestureScanner.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			View view = QGallery.this
			.getSelectedView();
			// Only this path checks the type before casting, so a non-QPicImageView selection
			// skips the snap.
			if (view instanceof QPicImageView) {
				imageView = ((QPicImageView) view).getQImageView();
				//拿实际大小图片实际大小，而不是ImageView的大小。imageView只是用来显示的，其中原生bitmap大小未必和imageview显示的一致。
				float width = imageView.getScale() * imageView.getImageWidth();
				float height = imageView.getScale() * imageView.getImageHeight();
				// Example: with screenHeight 1920, a top of 100 is shifted up by 100; with top
				// -300 and height 2000, bot is 1700, so the image moves down by 220.
				if ((int) width > screenWidth || (int) height > screenHeight) {
					//双手放大缩小操作时，才可能触发这个事件。
					float[] v = new float[9]; // 二维变换矩阵
					Matrix m = imageView.getImageMatrix();// 图片原始二位变换矩阵
					m.getValues(v); // 获取矩阵参数
					//原始图片的y轴平移量
					float top = v[Matrix.MTRANS_Y];
					float bot = top + height;
					//y轴的平移量大于0，则上边边界已经脱离屏幕。
					if (top > 0) {
						// 设置平移200毫秒
						imageView.postTranslateDur(-top, 200f);
					}
					//下边边界脱离屏幕，底部有空白
					if (bot < screenHeight) {
						imageView.postTranslateDur(screenHeight -bot, 200f);
					}
				}
			}
			break;
		}
		// Gallery's own handling still runs after the snap.
		return super.onTouchEvent(event);
	}

}
