/*
 * Dismisses the interstitial with the displayMode it holds when this runs; onStopped posts it to
 * the main-thread handler.
 */
package com.myapp.cmain.overlay;

class DismissRunnable implements Runnable {
	
	final InterstitialView interstitialView;
	
	DismissRunnable(InterstitialView interstitialView) {
		
		this.interstitialView = interstitialView;
		
	}
	
	public void run() {
		interstitialView.dismiss(interstitialView.displayMode);
	}
}
