/*
 * Builds a paged image banner from the static ad items. Each item's cached image becomes one page
 * in a PageSwitcher, with a row of dots marking the current page and a close button over the
 * pages. An AutoPlayTimer thread counts seconds and posts to autoPlayHandler, so autoAdvance runs
 * on the handler's thread and bounces between the first and last page; onScroll restarts that
 * count. PreloadThread downloads the other items' images, and RefreshHandler then calls reload to
 * rebuild the pages. The items, context and touch listener are static, so building a second banner
 * replaces them for the first.
 */
package com.myapp.cmain.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.myapp.cmain.encoding.IconBitmaps;
import com.myapp.cmain.encoding.StorageUtils;
import com.myapp.cmain.campaign.AdItem;

import java.io.File;
import java.util.ArrayList;

public class BannerView extends LinearLayout {
	
	/**
	 * Assigned only after initViews returns, so loading during construction uses the constructor's
	 * context argument; reload and updateDots use this one.
	 */
	static Context appContext;
	private LinearLayout contentLayout;
	private FrameLayout pageFrame;
	private FrameLayout indicatorFrame;
	private ArrayList drawables;
	private PageSwitcher pager;
	private ImageView[] dotImages;
	private LinearLayout dotsLayout;
	/**
	 * Shared by every banner and read by loadDrawables, PreloadThread and hideControlsTemporarily,
	 * which takes its close delay from index 0.
	 */
	static AdItem[] items = null;
	/**
	 * Set by onScroll and cleared by the timer thread, which restarts its ten-second count when it
	 * sees the flag.
	 */
	boolean resetCountdown;
	private int currentPage;
	/**
	 * Direction used by autoAdvance; it flips only on reaching the first or the last page.
	 */
	private boolean movingBackward;
	ImageView closeIcon;
	private ImageView[] pageImages;
	Button closeButton;
	public static TouchListener touchListener = null;
	BannerCallback callback;
	/**
	 * While false, page changes update the dots but do not scroll the pager; RefreshHandler sets
	 * it after a reload.
	 */
	boolean syncEnabled;
	private int style;
	/**
	 * Set to null by stopAutoPlay; rebuildPages starts a new timer only in that case.
	 */
	private AutoPlayTimer autoPlayThread;
	Handler autoPlayHandler = new AutoPlayHandler(this);
	Handler refreshHandler = new RefreshHandler(this);
	private float scale;
	/**
	 * Overwritten by PreloadThread for each item it checks.
	 */
	static File cacheFile;

	public BannerView(Context context, AdItem[] adItems, int style, float scale, int closeButtonStyle, BannerCallback callback) {
		super(context);
		this.scale = scale;
		this.callback = callback;
		items = adItems;
		// initViews must come first: it creates every view the lines below attach, and it fills
		// the drawables from the static items just assigned.
		initViews(context);
		appContext = context;
		syncEnabled = false;
		// The constructor calls the callback without a null check, so it needs a non-null
		// callback, unlike the other methods.
		if (callback.isVisible())
			syncEnabled = true;
		this.style = style;
		autoPlayThread = new AutoPlayTimer(this);
		// Marked running now but started only at the end of the constructor, once the layout is
		// assembled.
		autoPlayThread.setRunning(true);
		FrameLayout rootLayout = new FrameLayout(context);
		rootLayout.addView(contentLayout);
		addView(rootLayout);
		final int padding = 12;
		// Padding goes on the top and left only, 12dp each.
		contentLayout.setPadding(StorageUtils.dipToPx(context, padding), StorageUtils.dipToPx(context, padding), 0, 0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Styles 0 and 4 get a fixed background color and centred content; every other style is
		// transparent.
		if (style != 0 && style != 4) {
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(-1437379757);
			setGravity(Gravity.CENTER);
		}
		contentLayout.addView(pageFrame, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pagerParams.topMargin = 0;
		pageFrame.addView(pager, pagerParams);
		// Added to the root after the content, so the close icon draws over the pages; initViews
		// left it GONE.
		rootLayout.addView(closeIcon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams closeButtonParams;
		// closeButtonStyle 2 gives a 15dp button offset by a fifth of the icon size, and 3 a button the
		// icon's size. Any other value gives a 0x0 button, which cannot be tapped.
		if (closeButtonStyle == 2) {
			closeButtonParams = new FrameLayout.LayoutParams(StorageUtils.dipToPx(context, 15), StorageUtils.dipToPx(context, 15));
			// The offset is a fifth of the icon's intrinsic size, so a 60px-wide icon gives a 12px
			// left margin.
			closeButtonParams.leftMargin = closeIcon.getDrawable().getIntrinsicWidth() / 5;
			closeButtonParams.topMargin = closeIcon.getDrawable().getIntrinsicHeight() / 5;
		} else
		if (closeButtonStyle == 3) {
			closeButtonParams = new FrameLayout.LayoutParams(closeIcon.getDrawable().getIntrinsicWidth(), closeIcon.getDrawable().getIntrinsicHeight());
		} else {
			closeButtonParams = new FrameLayout.LayoutParams(0, 0);
		}
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.addView(closeButton, closeButtonParams);
		FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.BOTTOM;
		// Added after the pager, so the dots draw over the bottom edge of the pages.
		pageFrame.addView(indicatorFrame, indicatorParams);
		FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotsParams.gravity = Gravity.CENTER;
		indicatorFrame.addView(dotsLayout, dotsParams);
		autoPlayThread.start();
	}
	
	/**
	 * Appends one drawable per item, in item order, from the cache file named by the item's urls
	 * and subDir. ImageLoader returns null for a missing or unreadable file, so the list always
	 * grows by items.length entries, some of which may be null.
	 */
	public static void loadDrawables(Context context, ArrayList list, float scale){
		for (AdItem item : items) {
			File cacheFile = StorageUtils.getCacheFile(context, StorageUtils.toFileName(item.urls), item.subDir);
			list.add(ImageLoader.loadDrawable(context, cacheFile.getAbsolutePath(), scale));
		}
	}

	/**
	 * Downloads the remaining items' images on a background thread; each finished download reaches
	 * refreshHandler.
	 */
	public void startPreload(){
		Thread preloadThread = new PreloadThread(this);
		preloadThread.start();
	}
	
	/**
	 * A positive direction goes back one page; zero or a negative value goes forward.
	 */
	public void onScroll(int scrollDirection) {		
		resetCountdown = true;
		if (scrollDirection > 0)
			showPrevious();
		else
			showNext();
	}

	/**
	 * The drawables must be loaded before the pager, page views and dots are built, because all
	 * three are sized from that list.
	 */
	public void initViews(Context context) {
		resetCountdown = false;
		currentPage = 0;
		contentLayout = new LinearLayout(context);
		pageFrame = new FrameLayout(context);
		indicatorFrame = new FrameLayout(context);
		drawables = new ArrayList();
		loadDrawables(context, drawables, scale);
		pager = new PageSwitcher(context, drawables);
		dotsLayout = new LinearLayout(context);
		closeIcon = new ImageView(context);
		closeIcon.setImageDrawable(context.getResources().getDrawable(
				android.R.drawable.ic_menu_close_clear_cancel));
		addPageViews(context);
		initDots(context);
		closeIcon.setVisibility(View.GONE);
		closeButton = new Button(context);
		closeButton.setOnClickListener(new BannerClickListener(this));
	}

	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	/**
	 * Stops at the last page and does not wrap around.
	 */
	public void showNext() {
		updateDots(currentPage);
		if (currentPage < drawables.size() - 1)
			currentPage++;
		syncPagerPosition();
		updateDots(currentPage);
	}

	/**
	 * Gives dot currDot the blue bitmap and every other dot the white one; an index out of range
	 * leaves all dots white.
	 */
	public void updateDots(int currDot) {
		for (int i = 0; i < dotImages.length; i++) {
			if (currDot == i)
				dotImages[i].setImageBitmap(IconBitmaps.getBitmap(appContext,
						"BlueSpotBitmap_Key"));
			else
				dotImages[i].setImageBitmap(IconBitmaps.getBitmap(appContext,
						"WhiteSpotBitmap_Key"));
		}
	}

	/**
	 * Replaces pageImages with one ImageView per drawable; a null drawable gives an empty view.
	 */
	public void addPageViews(Context context) {
		pageImages = new ImageView[drawables.size()];
		for (int i = 0; i < drawables.size(); i++) {
			pageImages[i] = new ImageView(context);
			pageImages[i].setImageDrawable((Drawable) drawables.get(i));
			pager.addView(pageImages[i], LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Stays on page 0 instead of wrapping.
	 */
	public void showPrevious() {
		updateDots(currentPage);
		if (currentPage <= drawables.size() - 1 && currentPage > 0)
			currentPage--;
		syncPagerPosition();
		updateDots(currentPage);
	}

	public void initDots(Context context) {
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp.
		dotParams.leftMargin = 10;
		dotParams.rightMargin = 10;
		dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		if (drawables == null) {
			loadDrawables(context, drawables, scale);
		}
		dotImages = new ImageView[drawables.size()];
		for (int i = 0; i < drawables.size(); i++) {
			dotImages[i] = new ImageView(context);
			dotImages[i].setImageBitmap(IconBitmaps.getBitmap(context,
					"WhiteSpotBitmap_Key"));
			// Dot 0 is set blue on every pass, so the first dot starts selected whatever the
			// count.
			dotImages[0].setImageBitmap(IconBitmaps.getBitmap(context,
					"BlueSpotBitmap_Key"));
			dotsLayout.addView(dotImages[i], dotParams);
		}
	}

	public void syncPagerPosition() {
		if (syncEnabled)
			pager.scrollToPage(currentPage);
	}

	/**
	 * Builds a new pager from freshly loaded drawables and inserts it at index 0 of pageFrame, so
	 * the indicator stays drawn above it. The dots are hidden when there is exactly one page.
	 */
	public void rebuildPages(Context context) {
		pageFrame.removeView(pager);
		if (drawables != null)
			drawables.clear();
		loadDrawables(context, drawables, scale);
		pager = new PageSwitcher(context, drawables);
		if (drawables.size() == 1)
			dotsLayout.setVisibility(View.GONE);
		else
			dotsLayout.setVisibility(View.VISIBLE);
		addPageViews(context);
		FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pagerParams.topMargin = 0;
		pageFrame.addView(pager, 0, pagerParams);
		// Auto play is restarted only if stopAutoPlay cleared it; a running timer is kept.
		if (autoPlayThread == null) {
			autoPlayThread = new AutoPlayTimer(this);
			autoPlayThread.setRunning(true);
			autoPlayThread.start();
		}
		closeIcon.bringToFront();
	}

	/**
	 * The auto play bounces back and forth. With 3 pages, starting at 0: 0→1→2, then page 2 sets
	 * backward, giving 1→0, and page 0 sets forward again. With 1 page, index 0 is also the last
	 * page, so showPrevious runs and stays at 0.
	 */
	public void autoAdvance() {
		if (currentPage == drawables.size() - 1)
			movingBackward = true;
		else if (currentPage == 0)
			movingBackward = false;
		if (movingBackward)
			showPrevious();
		else
			showNext();
	}

	/**
	 * Hides both close controls for items[0].closeDelaySeconds seconds, for example 5 gives 5000
	 * ms. DelayedShowTimer then shows them again.
	 */
	public void hideControlsTemporarily() {
		closeButton.setVisibility(View.GONE);
		closeIcon.setVisibility(View.GONE);
		DelayedShowTimer timer = new DelayedShowTimer(this,
				items[0].closeDelaySeconds * 1000, 1000L);
		timer.start();
	}

	/**
	 * The dots are shown only while a callback exists and reports itself visible.
	 */
	public void updateDotsVisibility() {
		if (dotsLayout != null)
			if (callback != null && callback.isVisible())
				dotsLayout.setVisibility(View.VISIBLE);
			else
				dotsLayout.setVisibility(View.GONE);
	}

	/**
	 * Clearing the flag and interrupting the sleep makes the timer thread leave its loop at once.
	 * A second call finds a null thread; that exception is caught and printed.
	 */
	public void stopAutoPlay() {
		try {
			autoPlayThread.setRunning(false);
			autoPlayThread.interrupt();
			autoPlayThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike rebuildPages, this keeps the current pager and only replaces its child views.
	 */
	public void reload() {
		if (drawables != null)
			drawables.clear();
		loadDrawables(appContext, drawables, scale);
		pager.removeAllViews();
		addPageViews(appContext);
		updateDotsVisibility();
	}

	/**
	 * Consumes every touch when no listener is set. Otherwise it hands the listener this banner's
	 * style and current page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null)
			return touchListener.onTouch(event, style, currentPage);
		else
			return true;
	}
}
