/*
 * A vertical wheel of five text rows centred on the current index. Setting the adapter, the cyclic
 * mode or the index rebuilds every row from the adapter, and vertical drags move the index one row
 * height at a time. Every index change goes through setCurrentItem, which drops or wraps
 * out-of-range values, rebuilds the rows and then notifies listeners in the order they were added.
 * An adapter must be set before setCurrentItem is called or a drag steps the wheel, because both
 * read its count.
 */
package com.ralrazo.example.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项及其上下各两项，上下拖动一项的高度换一项
 */
public class WheelView extends LinearLayout {

	/**
	 * VISIBLE_ITEMS / 2 = 2 rows on each side of the current one; it is also the child index of
	 * the centre row.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/** 上次换项时手指的位置 */
	private float lastY;
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		linePaint.setColor(0xFFB0B0B0);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 超出范围时，循环的滚轮绕回，否则不变；animated 不做动画
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into 0..count-1, negatives included: with count 10, index -1 gives (-1 % 10 +
			// 10) % 10 = 9, and index 12 gives 2.
			index = (index % count + count) % count;
		}
		// Only a real change rebuilds and notifies, so setting the same index fires no callback.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		buildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		buildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 重建当前项上下的各项，没有的项占位不显示 */
	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			// When not cyclic, indexes stay out of range at the edges: currentItem 0 gives -2 and
			// -1, which become blanks.
			int index = isCyclic ? (i % count + count) % count : i;
			boolean exists = index >= 0 && index < count;
			// A blank still gets a real row built from item 0, so it keeps the height of a full
			// row and the current item stays the centre child.
			View item = viewAdapter.getItem(exists ? index : 0, null, this);
			item.setVisibility(exists ? VISIBLE : INVISIBLE);
			// 各项等高：滚轮高度随内容时是项的自然高度，固定时平分
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the gesture once the finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 向上拖换下一项，向下拖换上一项
			int itemHeight = getHeight() / VISIBLE_ITEMS;
			// Counts whole rows moved since lastY: a height of 250 gives 50 px rows, and a finger
			// 120 px higher gives steps = 2 (int division truncates toward zero); lastY then moves
			// 100 px, so the 20 px left over carry into the next move.
			int steps = (int) (lastY - event.getY()) / itemHeight;
			lastY -= steps * itemHeight;
			for (int i = 0; i < Math.abs(steps); i++) {
				// Steps one index at a time, so each row crossed gets its own listener call; at a
				// non-cyclic end the extra calls change nothing.
				setCurrentItem(currentItem + Integer.signum(steps));
			}
			break;
		default:
			break;
		}
		// Claims every event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/** 当前项上下画线 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Draws the lines only once the centre row exists; with no adapter there are no children.
		if (getChildCount() > VISIBLE_ITEMS / 2) {
			View center = getChildAt(VISIBLE_ITEMS / 2);
			canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
			canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
		}
	}
}
