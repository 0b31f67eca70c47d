/*
 * A RelativeLayout that lets the user drag a slider child sideways toward a finish child. A touch
 * that goes down on the slider is intercepted. Moves then set the slider's translationX, clamped
 * between its start and the finish point, and reaching the end sends one message to the Handler
 * given to setMainHandler. Releasing early animates the slider back.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;

/**
 * 滑动结束响铃的控件：把滑块（slider_icon_tv）拖到终点（alarm_slider_finish_iv）后，
 * 向主线程的Handler发送 what = 1 的消息；未到终点就松手，滑块回到起点。
 */
public class SliderRelativeLayout extends RelativeLayout {

	/** 滑到终点时发送的消息 */
	public static final int MSG_SLIDE_FINISH = 1;
	/** 滑块回到起点的动画时长（毫秒） */
	private static final int BACK_DURATION = 200;

	private View sliderIcon;//滑块
	private View finishIv;//终点
	private Handler mainHandler;
	private DiaryBean bean;

	/**
	 * True from a down on the slider until release or reaching the end; moves shift the slider
	 * only while it is true.
	 */
	private boolean dragging = false;
	/** 按下点与滑块偏移的差，拖动时滑块偏移 = 触点x - downX */
	private float downX;

	public SliderRelativeLayout(Context context) {
		super(context);
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children must exist in the inflated layout; without them, isOnSlider is always
		// false and touches are never taken.
		sliderIcon = findViewById(R.id.slider_icon_tv);
		finishIv = findViewById(R.id.alarm_slider_finish_iv);
	}

	/**
	 * 设置接收结束消息的Handler，消息的obj为闹铃对应的日记
	 */
	public void setMainHandler(Handler handler, DiaryBean bean) {
		this.mainHandler = handler;
		this.bean = bean;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按在滑块上时由本控件处理拖动
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnSlider(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!isOnSlider(event)) {
				return false;
			}
			sliderIcon.animate().cancel();
			dragging = true;
			// Stores the touch point minus the current shift, so a drag that starts during the
			// return animation continues from where the slider is instead of jumping.
			downX = event.getX() - sliderIcon.getTranslationX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float offset = Math.max(0, Math.min(event.getX() - downX, maxOffset()));
				sliderIcon.setTranslationX(offset);
				// finishSlide clears dragging, so the later up does not animate the slider back
				// and it stays at the end.
				if (offset >= maxOffset()) {
					finishSlide();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// 未到终点，滑块回到起点
				dragging = false;
				sliderIcon.animate().translationX(0).setDuration(BACK_DURATION);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 滑块最远可移动的距离：滑块右边与终点右边对齐 */
	private float maxOffset() {
		// Example: a finish right edge of 600 and a slider right edge of 150 allow 450 px. This
		// uses layout edges, so the slider's translation does not change it.
		return Math.max(0, finishIv.getRight() - sliderIcon.getRight());
	}

	private boolean isOnSlider(MotionEvent ev) {
		if (sliderIcon == null || finishIv == null) {
			return false;
		}
		// The horizontal bounds add translationX because the slider is drawn shifted; the vertical
		// bounds use only the layout top and bottom.
		float left = sliderIcon.getLeft() + sliderIcon.getTranslationX();
		return ev.getX() >= left && ev.getX() <= left + sliderIcon.getWidth()
				&& ev.getY() >= sliderIcon.getTop() && ev.getY() <= sliderIcon.getBottom();
	}

	/** 到达终点：停止拖动并通知主线程结束响铃 */
	private void finishSlide() {
		dragging = false;
		if (mainHandler != null) {
			// No message is sent if no Handler was set.
			mainHandler.sendMessage(mainHandler.obtainMessage(MSG_SLIDE_FINISH, bean));
		}
	}
}
