/*
 * Shows the progress bar again if a finished load hid it, then sets the given percentage, so a
 * reload or a new page restarts the visible bar.
 */
package com.myapp.cmain.overlay;

import android.view.View;

class ProgressUpdater implements Runnable {
	
	final int progress;
	final ProgressChromeClient chromeClient;
	
    ProgressUpdater(ProgressChromeClient client, int progress) {
    	this.chromeClient = client;
        this.progress = progress;
	}

	@Override
	public void run() {
		if (chromeClient.panel.progressBar.getVisibility() == View.GONE) {
			chromeClient.panel.progressBar.setVisibility(View.VISIBLE);
		}
		chromeClient.panel.progressBar.setProgress(progress);
	}
}
