/*
 * Turns a wheel's entries into TextViews: subclasses give the count and each index's text, and
 * getItem reuses a passed TextView or builds a new one, then sets its text and applies the shared
 * style.
 */
package com.ralrazo.example.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的适配器，每项是一个TextView
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	/**
	 * In scaled pixels, since it goes to TextView.setTextSize; only views styled after a change
	 * pick it up.
	 */
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 设置项的样式 */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF585858);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setSingleLine();
		view.setPadding(0, 8, 0, 8);
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// A recycled view that is not a TextView is ignored and a fresh one is built.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}
}
