/*
 * Converts dimension units to pixels using the context's display metrics.
 */
package com.ralrazo.example.util;

import android.content.Context;
import android.util.TypedValue;

public class UnitConverter {

	/**
	 * 按单位(TypedValue.COMPLEX_UNIT_*)换算成像素
	 */
	public static float applyDimension(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	public static int dip2px(Context context, float dpValue) {
		// An offset of 0 makes this a plain dp-to-pixel conversion.
		return dip2px(context, dpValue, 0);
	}

	/**
	 * dp 转像素，再加上 offsetPx 像素
	 */
	public static int dip2px(Context context, float dpValue, int offsetPx) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * density + 0.5f) + offsetPx;
	}
}
