/*
 * Searches a view tree depth first and collects every descendant with the given id, in child
 * order.
 */
package com.ralrazo.example.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

	/**
	 * 找出 parent 下所有 id 为 id 的子孙控件
	 */
	public static List<View> findViewsById(ViewGroup parent, int id) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.getId() == id) {
				views.add(child);
			}
			// The parent itself is never checked. A matching ViewGroup is still searched, so
			// matches nested inside it are collected too.
			if (child instanceof ViewGroup) {
				views.addAll(findViewsById((ViewGroup) child, id));
			}
		}
		return views;
	}
}
