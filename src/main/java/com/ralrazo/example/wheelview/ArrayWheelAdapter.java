/*
 * Shows the elements of an array on a wheel, one row per element, with each element's toString as
 * its text.
 */
package com.ralrazo.example.wheelview;

import android.content.Context;

/**
 * 数组的各项
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
