/*
 * Builds the detail page UI for OverlayContainer: a web view with JavaScript enabled, a progress
 * bar driven by ProgressChromeClient, and close and reload buttons whose clicks go to
 * CloseClickListener. close hands control back to the listener's onDetailClose, which in
 * InterstitialView dismisses the whole overlay window.
 */
package com.myapp.cmain.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.myapp.cmain.encoding.StorageUtils;

/**
 * Vertical stack: an 8 dp progress bar on top, then a container holding the web view with a close
 * button over its left edge and a reload button over its right edge.
 */
public class WebViewPanel extends LinearLayout {
	
	private WebView webView;
	private Context context;
	private OverlayListener listener;



	ProgressBar progressBar;
	/**
	 * These tags are the values CloseClickListener switches on, 3 for reload and 1 for close, so
	 * changing either one breaks that switch.
	 */
	private final int reloadTag = 3;	
	private final int closeTag = 1;
	private ImageView closeButton;
	
	
	

	public WebViewPanel(Context context, OverlayListener listener) {
		
		super(context);
		
		setBackgroundColor(Color.WHITE);
		this.context = context;
		this.listener = listener;

		setOrientation(VERTICAL);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(progressBar, LayoutParams.FILL_PARENT, StorageUtils.dipToPx(this.context, 8));
		
		
		RelativeLayout webviewContainer = new RelativeLayout(context);
		
		LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 gives the container all the height left below the 8 dp bar.
		containerParams.weight = 1;
		addView(webviewContainer, containerParams);

		webView = new WebView(this.context);
		// Scripts run and may open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);			
		webView.getSettings().setJavaScriptEnabled(true);
		requestFocusFromTouch();
		webviewContainer.addView(webView);
		
		// init close button
		closeButton = new ImageView(context);
		closeButton.setTag(closeTag);
		// Both buttons use CloseClickListener, and the tag on each decides the action.
		closeButton.setOnClickListener(new CloseClickListener(this));		
		
		closeButton.setImageDrawable(this.context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
		
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT);
		closeButtonParams.leftMargin = StorageUtils.dipToPx(this.context, 5);

		webviewContainer.addView(closeButton, closeButtonParams);
		
		ImageView reloadButton = new ImageView(context);
		reloadButton.setTag(reloadTag);
		reloadButton.setOnClickListener(new CloseClickListener(this));
		reloadButton.setImageDrawable(this.context.getResources().getDrawable(android.R.drawable.ic_menu_rotate));
		RelativeLayout.LayoutParams reloadButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		reloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		webviewContainer.addView(reloadButton, reloadButtonParams);
		
		// A full-width, 1-pixel-high transparent view pinned to the container's bottom-right
		// corner.
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		ImageView mLCornerImage = new ImageView(this.context);
		mLCornerImage.setBackgroundColor(Color.TRANSPARENT);
		
		parentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webviewContainer.addView(mLCornerImage, parentParams);
		webView.setWebViewClient(new PanelWebViewClient(this));			
	}
	
	public void reload(View v) {
		webView.reload();
	}	
	
	public void loadUrl(String url) {
		webView.loadUrl(url);       
        // Each load attaches a new chrome client, replacing any earlier one.
        webView.setWebChromeClient(new ProgressChromeClient(this));
	}
	
	public void close(View v) {
		// For InterstitialView, this closes the detail page and dismisses the whole window.
		listener.onDetailClose();
	}
}
