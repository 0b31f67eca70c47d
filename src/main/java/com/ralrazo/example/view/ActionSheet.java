/*
 * Shows a dialog pinned to the bottom of the window that lists the given strings as full-width
 * rows; tapping a row passes its index to the callback. The dialog is created once in the
 * constructor, and each show call rebuilds its content.
 */
package com.ralrazo.example.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.example.util.Method;

/**
 * 从界面底部弹出的选项列表，点击某项时以该项的下标回调
 */
public class ActionSheet {

	private Context context;
	private Dialog dialog;

	public ActionSheet(Context context, Activity activity) {
		this.context = context;
		// The dialog is built on the activity, while the row views use the context argument.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void show(String[] items, final Method.Action1<Integer> action) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.length; i++) {
			// Each row captures its own index, so the listener reports the tapped position.
			final int index = i;
			TextView itemTv = new TextView(context);
			itemTv.setText(items[i]);
			itemTv.setTextSize(18);
			itemTv.setTextColor(Color.BLACK);
			itemTv.setGravity(Gravity.CENTER);
			itemTv.setPadding(0, 30, 0, 30);
			itemTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog stays open after a tap; hide closes it.
					action.invoke(index);
				}
			});
			layout.addView(itemTv, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout);
		// Window gravity and size are set after the content, so the sheet spans the full width and
		// sits at the bottom.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}
}
