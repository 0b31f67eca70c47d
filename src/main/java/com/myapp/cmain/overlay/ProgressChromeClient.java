/*
 * Feeds WebView loading progress to the panel's horizontal progress bar through runnables posted
 * to the bar. The bar shows while progress is below 100 and is hidden at 100.
 */
package com.myapp.cmain.overlay;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient{
	final WebViewPanel panel;
	
	ProgressChromeClient(WebViewPanel panel) {
		this.panel = panel;
	}
	
    public void onProgressChanged(WebView view, int progress) {

    	// The max is set on every call, so progress reads as a percentage.
    	panel.progressBar.setMax(100);
    	if (progress < 100) {
            panel.progressBar.post(new ProgressUpdater(this, progress));
    	} else {
        	panel.progressBar.post(new ProgressHider(this));    		
    	}
        super.onProgressChanged(view, progress);
    }
    
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}
}
