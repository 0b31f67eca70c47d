/*
 * Returning false makes the WebView load each link itself.
 */
package com.myapp.cmain.overlay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the detail page in the panel's web view instead of handing them to a browser.
 */
class PanelWebViewClient extends WebViewClient {
	final WebViewPanel panel;
	
	PanelWebViewClient(WebViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// False for every URL, so no link is blocked or redirected.
		return false;
	}
}
