/*
 * Receives the banner's touches, together with its style and current page index.
 */
package com.myapp.cmain.overlay;

import android.view.MotionEvent;

public interface TouchListener {
	public boolean onTouch(MotionEvent event, int touchMode, int campaignIndex);
}
