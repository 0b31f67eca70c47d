/*
 * Shows a set of campaigns in a full-screen system window over other apps, first as a swipeable
 * BannerView and, when an item is tapped, as a web detail page in an OverlayContainer.
 * showCampaigns adds the window once, and it stays until dismiss removes it. The state field is 0
 * while the banner shows and 1 while the detail page shows, and onDetailClose acts only in state
 * 1. Banner touches reach onTouch, which tells taps from swipes by distance in dp. Visibility
 * changes and dismissals coming from callbacks are posted to a main-looper handler.
 */
package com.myapp.cmain.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.myapp.cmain.MyCMain;
import com.myapp.cmain.campaign.AdItem;
import com.myapp.cmain.campaign.CampaignStats;
import com.myapp.cmain.encoding.AppMonitor;
import com.myapp.cmain.encoding.MonitorCallback;
import com.myapp.cmain.encoding.StorageUtils;

import java.io.File;

public class InterstitialView extends LinearLayout implements OverlayListener, BannerCallback, TouchListener, MonitorCallback {
	
	BannerView content;
	OverlayContainer detailView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	
	public boolean fullScreen;
		
	private Context context;
	private static InterstitialView instance = null;
	private boolean shown = false;

	private AdItem[] campaigns = null;
	DismissListener dismissListener;
	private boolean dismissPending;
	/**
	 * Mode from the latest showCampaigns call: 0 registers with AppMonitor and 4 sets fullScreen,
	 * and dismiss undoes each of these.
	 */
	int displayMode;
	private int selectedIndex = -1;
	private int pendingAction = -1;

	private boolean clickCandidate = false;
	/**
	 * Distance in pixels from the screen top to the window's top, or -1 until measured;
	 * subtracting it from raw Y gives window-relative Y.
	 */
	private int windowYOffset = -1;

	// keep track of dragging pointer at last down event and up-event to detect clicks

	private float localDownX, localDownY;
	private float pressRawX, pressY;
	private float rawX, currentY;
	private int screenWidth;
	
	Handler handler;
	/**
	 * 0 while the banner shows, 1 while the detail page shows.
	 */
	private int state = 0;
	
	
	public InterstitialView(Context context) {
		
		super(context);
		
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		
		layoutParams = new WindowManager.LayoutParams();		
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		state = 0;
		
		// Not focusable and not touch modal, so key input and touches outside the window go to
		// whatever lies beneath it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Top-left gravity makes x and y offsets from the screen's top-left corner, which the
		// offset arithmetic in onTouch relies on.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Runnables posted here run on the main thread, whichever thread posts them.
		handler = new Handler(this.context.getMainLooper());
	}
	
	private void onItemTapped(int displayMode, final int index) {

		// Type 1 items open directly: the item is marked status 2 and saved, stats are refreshed
		// only if the save succeeded, and the banner then advances. Other types open the detail
		// page.
		if (campaigns[index].type == 1) {
			
			campaigns[index].status = 2;
			if (StorageUtils.saveCampaign(this.context, campaigns[index])) {
				CampaignStats statistics = new CampaignStats();
				statistics.refresh(this.context);
			}
			StorageUtils.openCampaign(context, campaigns[index]);
			
			
			content.autoAdvance();			
		} else {
			showDetail(index);
		}	
	}
	
	private void resetCampaignState() {

		// Every campaign goes back to status 0 and is saved; statistics are refreshed once
		// afterwards, whatever the individual saves returned.
		for (AdItem campaign : campaigns) {
			
			campaign.status = 0;
			StorageUtils.saveCampaign(this.context, campaign);
		}
		
		CampaignStats statistics = new CampaignStats();
		statistics.refresh(this.context);
	}
	
	private void resetLayout() {
		
		state = 0;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// updateViewLayout needs the window still attached, which is why onDetailClose calls this
		// before dismiss removes it.
		windowManager.updateViewLayout(this, layoutParams);
	}
	
	@Override
	public void onDetailClose() {
		// Closing the detail page dismisses the whole window, not just the page, and a pending
		// dismiss listener fires only once.
		if(state == 1) {
			resetLayout();
			dismiss(displayMode);

			if(dismissPending) {
				if(dismissListener != null) {
					dismissListener.onDismiss();
				}
				dismissPending = false;
			}

		}

	}

	@Override
	public void setState(int state) {
		this.state = state;
	}
	
	
	@Override
	public void onStateChanged(final int visibility, Context context) {
		
		// Posted so that visibility changes on the main thread; the request is skipped if it
		// matches the visibility at the moment of the call.
		if (getVisibility() != visibility && handler != null) {
			handler.post(new VisibilityRunnable(this, visibility));
		}
	}
	
	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
		
	}
	
	public void setDismissPending(boolean dismissPending) {
		this.dismissPending = dismissPending;
		
	}
	
    public void showCampaigns(AdItem[] campaigns, float scale, final int mode, int closeButtonStyle) {
    
    	displayMode = mode;
    	sizeRatio = scale;
		// While the window is shown, later calls only update displayMode and sizeRatio; the new
		// campaigns are ignored.
		if (!shown) {			
			this.campaigns = campaigns;

			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;						

			// start monitoring for this view
			if (mode == 0) {
				AppMonitor monitor = AppMonitor.getInstance(context, this);
				monitor.startMonitoring();	
			} else if (mode == 4) {
				fullScreen = true;
			}

			content = new BannerView(context, campaigns, mode, scale, closeButtonStyle, this);

			content.rebuildPages(context);

			content.hideControlsTemporarily();
			content.setTouchListener(this);			
					
			LinearLayout.LayoutParams markupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,	LayoutParams.MATCH_PARENT);
			markupParams.gravity = Gravity.CENTER;
			addView(content, markupParams);
			windowManager.addView(this, layoutParams);
			
		
			// Preloading starts only when at least one campaign's cached file is missing.
			if (!areAssetsReady()) {
				content.startPreload();
			}
			shown = true;
		
			// Campaign statuses are reset only on a first show, after the window has been added.
			resetCampaignState();
			
			if (MyCMain.getInstance().getLstnCp() != null) {
				MyCMain.getInstance().getLstnCp().onCpShow();
			}			
		}		
    }
    
    private float sizeRatio;


	@Override
	public boolean onTouch(MotionEvent event, int touchMode, int campaignIndex) {
		
		// a short press without movement taps the item; a long horizontal move scrolls the banners
		
		if (windowYOffset == -1) {
			// Example: rawY 500, window y 0 and local y 450 give an offset of 50, so currentY is
			// 450.
			windowYOffset = (int) (event.getRawY() - (layoutParams.y + event.getY()));
		}
		rawX = event.getRawX();
		currentY = event.getRawY() - windowYOffset;

		switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:

				clickCandidate = true;
				// Every press clears and remeasures the offset and starts a new click candidate.
				windowYOffset = -1;
				if (windowYOffset == -1) {
					windowYOffset = (int) (event.getRawY() - (layoutParams.y + event.getY()));
				}
				
				localDownX = event.getX();
				localDownY = event.getY();
				
				pressRawX = rawX;
				pressY = currentY;
				
				screenWidth = windowManager.getDefaultDisplay().getWidth();
				break;

			case MotionEvent.ACTION_UP:

				float diffX = rawX - pressRawX;
				float diffY = currentY - pressY;
				
				// A tap needs the pointer to stay under 40 dp horizontally and under 13 dp
				// vertically, both during the move and at release.
				if (clickCandidate && Math.abs(diffX) < StorageUtils.dipToPx(context, 40) && Math.abs(diffY) < StorageUtils.dipToPx(context, 13)) {
					onItemTapped(touchMode,	campaignIndex);
				}
				
				// Only swipes over 80 dp scroll, by the signed pixel distance, which is positive
				// for a move to the right; a move between 40 and 80 dp neither taps nor scrolls.
				if (Math.abs(diffX) > StorageUtils.dipToPx(context, 80)) {					
					content.onScroll((int) diffX);
				}
				
				localDownX = localDownY = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				
				diffX = rawX - pressRawX;
				diffY = currentY - pressY;
				if (Math.abs(diffX) > StorageUtils.dipToPx(context, 40)
						|| Math.abs(diffY) > StorageUtils.dipToPx(context, 13)) {
					clickCandidate = false;
				}			
				break;
		}
		
		// Every event is consumed.
		return true;
	}
    
	@Override
	public void onClose() {
		onStopped();
		
	}

	@Override
	public void onStopped() {
		if(handler != null) {
			// The dismissal runs later on the main thread and uses whatever displayMode is current
			// at that time.
			handler.post(new DismissRunnable(this));
		}			
	}
	
	public void dismiss(int mode) {
		
		if (mode == 4) {
			fullScreen = false;
		}
		// Removal errors, such as for a window that is not attached, are swallowed; shown is
		// cleared only when removal succeeds.
		try {
			
			removeAllViews();
			windowManager.removeView(this);
			shown = false;
		} catch (Exception e) {
		}
		
		// remove the network listener
		if (mode == 0) {
			// Mode 0 detaches this view from AppMonitor, matching the registration made in
			// showCampaigns.
			AppMonitor monitor = AppMonitor.getInstance(context, null);
			monitor.removeCallback(this);
		}

		if (content != null) {
			content.stopAutoPlay();
		}
		// The close callback fires on every dismiss, including calls made while nothing is shown.
		if (MyCMain.getInstance().getLstnCp() != null) {
			MyCMain.getInstance().getLstnCp().onCpClose();
		}			
	}

	public synchronized void applyVisibility(int visibility) {
		
		// Only GONE and VISIBLE are handled; INVISIBLE is ignored.
		if (visibility == View.GONE) {
			hide();
		} else if (visibility == View.VISIBLE) {
			show();
		}
	}
	
	public boolean areAssetsReady() {
		
		boolean ready = false;
		// True only if every campaign's cached file exists, and the scan stops at the first
		// missing one. Three campaigns with the second missing give false, and an empty array also
		// gives false.
		for (int i = 0; i < campaigns.length; ++i) {
			File assetFile = StorageUtils.getCacheFile(context,
					StorageUtils.toFileName(campaigns[i].urls), campaigns[i].subDir);
			if (assetFile.exists()) {
				if (i == campaigns.length - 1) {
					ready = true;
					break;
				}
			} else {
				break;
			}
		}
		return ready;
	}

	public void hide() {
		setVisibility(GONE);
	}
	
	public void showDetail(int index) {
		
		removeView(content);
		setState(1);
		detailView = new OverlayContainer(context, handler, campaigns[index], this);
		// The detail view rewrites the shared layoutParams to full size and portrait, and these
		// are applied to the window before the detail view is added.
		detailView.applyLayoutParams(layoutParams);
		windowManager.updateViewLayout(this, layoutParams);
		addView(detailView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}	
	
	public void show() {
		setVisibility(VISIBLE);
	}
	
	public int getState() {
		return state;
	}
	
	@Override
	public boolean isVisible() {
		// just some check that all is set, i.e. all ads are downloaded
		return areAssetsReady();
	}
}
