/*
 * Hosts a campaign's detail page: a white view holding a WebViewPanel that loads the campaign's
 * URL. The listener is passed through, so the panel's close button reaches onDetailClose.
 * applyLayoutParams rewrites the caller's window parameters in place for a full-screen portrait
 * system window.
 */
package com.myapp.cmain.overlay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.myapp.cmain.campaign.AdItem;

public class OverlayContainer  extends LinearLayout {

	private Context context;
	private Handler handler;
	private OverlayListener listener;
	
	private WindowManager windowManager = null;
	private AdItem campaign;

	public OverlayContainer(Context context, Handler handler, AdItem campaign, OverlayListener listener) {
		
		super(context);
		setBackgroundColor(Color.WHITE);		
		this.context = context;
		this.handler = handler;
		this.campaign = campaign;
		this.listener = listener;
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Marks the detail view as shown; InterstitialView's onDetailClose acts only in state 1.
		listener.setState(1);

		WebViewPanel webViewPanel = new WebViewPanel(this.context, listener);
		addView(webViewPanel, ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);
		// Loading starts in the constructor, before the container is attached to any window.
		webViewPanel.loadUrl(campaign.url);
	}

	public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {		
		
		// Type, format, flags and gravity are the same values InterstitialView sets itself;
		// portrait orientation and full size are what this adds.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}
}
