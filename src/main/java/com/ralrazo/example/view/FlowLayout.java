/*
 * A ViewGroup that lays children out in rows from left to right and wraps when the next child
 * would pass the available width. onMeasure does all the placement and stores each child's
 * top-left corner in its LayoutParams. onLayout only applies those positions, so it relies on a
 * measure pass having run first. The spacing after a child comes from its own LayoutParams when
 * set, otherwise from the layout's value; rows are separated by verticalSpacing.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.example.R;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换到下一行。
 * 每个子控件后的水平间距取其 LayoutParams 的间距，未设置时取布局的 horizontalSpacing。
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Defaults used when no attributes are given, as with the one-argument constructor.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The width left for children inside the padding.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, top = 0, width = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			// 放不下且本行已有控件时换行
			if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// An UNSPECIFIED width never wraps. Example: with width 100 and children 40 wide
				// with spacing 10, the first goes at x 0 and the second at 50. lineWidth is then
				// 100, so the third (100 + 40 > 100) starts a new row. A child wider than the row
				// still gets a row of its own, because lineWidth is 0 when it arrives.
				top += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lp.x = getPaddingLeft() + lineWidth;
			lp.y = getPaddingTop() + top;
			// The measured width leaves out the spacing after a row's last child, because it uses
			// lineWidth before that spacing is added.
			width = Math.max(width, lineWidth + childWidth);
			// lineWidth includes the spacing after each child, so the wrap test counts that
			// spacing too.
			lineWidth += childWidth + (lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height is the finished rows plus the last row's height; resolveSize fits both sums
		// to the parent's constraints.
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(top + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Positions come from onMeasure; children keep their measured size.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Makes the cast to FlowLayout.LayoutParams in onMeasure and onLayout hold.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied, so converted params use the layout's spacing.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** 小于 0 时使用布局的水平间距 */
		private int horizontalSpacing = -1;
		/**
		 * Position relative to this layout, written by onMeasure and read by onLayout.
		 */
		private int x, y;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			// -1 when the attribute is absent, which selects the layout's spacing.
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
			a.recycle();
		}

		public void setHorizontalSpacing(int horizontalSpacing) {
			this.horizontalSpacing = horizontalSpacing;
		}
	}
}
