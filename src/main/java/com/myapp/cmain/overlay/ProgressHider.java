/*
 * Fills the progress bar to 100 and hides it once loading finishes; it runs through a post to the
 * bar.
 */
package com.myapp.cmain.overlay;

import android.view.View;

class ProgressHider implements Runnable {
	final ProgressChromeClient chromeClient;
	
	ProgressHider(ProgressChromeClient client) {
		this.chromeClient = client;
	}

	@Override
	public void run() {
		chromeClient.panel.progressBar.setProgress(100);
		chromeClient.panel.progressBar.setVisibility(View.GONE);
	}
}
