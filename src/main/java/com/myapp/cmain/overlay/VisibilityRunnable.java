/*
 * Carries one visibility value to InterstitialView.applyVisibility; onStateChanged posts it to the
 * main-thread handler.
 */
package com.myapp.cmain.overlay;

class VisibilityRunnable implements Runnable {
	
	final InterstitialView view;	
	final int visibility;
	
	VisibilityRunnable(InterstitialView view, int visibility) {
		
		this.view = view;
		this.visibility = visibility;
	}
	
	public void run() {
		view.applyVisibility(visibility);
	}
}
