/*
 * Shows the integers from minValue to maxValue inclusive on a wheel, where row index i is the
 * number minValue + i.
 */
package com.ralrazo.example.wheelview;

import android.content.Context;

/**
 * min 至 max 的数字
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: min 1 and max 12 give 12 rows, and a max one below min gives 0.
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
