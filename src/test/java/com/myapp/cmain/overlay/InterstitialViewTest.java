/*
 * Drives InterstitialView directly. campaign builds an AdItem whose image already sits in its
 * cache file, so no network is needed. show adds the overlay window, and the tests move through it
 * by dispatching touches to the banner content, sending auto-play messages and running the main
 * looper. The current page is the one visible child of the PageSwitcher, and a closed overlay must
 * be gone from the shadow window manager's list.
 */
package com.myapp.cmain.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.myapp.cmain.campaign.AdItem;
import com.myapp.cmain.encoding.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class InterstitialViewTest {

	private Context context;
	private InterstitialView overlay;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stops the banner's auto-play thread.
		if (overlay != null && windows().contains(overlay))
			overlay.dismiss(4);
	}

	/** A campaign whose image is already in its cache file. */
	private AdItem campaign(String id, int type) throws Exception {
		AdItem item = new AdItem();
		item.id = id;
		item.type = type;
		item.url = "http://ads.invalid/" + id + ".html";
		item.urls = "http://ads.invalid/" + id + ".png";
		item.subDir = id;
		item.closeDelaySeconds = 5;
		// Written to the path StorageUtils gives for urls and subDir, so showing the campaign
		// reads this 60x30 PNG.
		File file = StorageUtils.getCacheFile(context, StorageUtils.toFileName(item.urls), item.subDir);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return item;
	}

	/** Shows the campaigns in the lock screen's full-screen mode 4 with the icon-sized close button. */
	private void show(AdItem... campaigns) {
		overlay = new InterstitialView(context);
		overlay.showCampaigns(campaigns, 1f, 4, 3);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<View> windows() {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
	}

	private static <T> T find(View view, Class<T> type, Object tag) {
		// A null tag matches any view; the search is depth-first and the first match wins.
		if (type.isInstance(view) && (tag == null || tag.equals(view.getTag())))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, tag);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The banner page in view. */
	private int page() {
		PageSwitcher pager = find(overlay, PageSwitcher.class, null);
		// One page is visible at a time; -1 if none is.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getVisibility() == View.VISIBLE)
				return i;
		return -1;
	}

	/** A finger put down, moved by (moveX, 0) and lifted after moving (dx, dy) in all, in dp. */
	private void drag(int moveX, int dx, int dy) {
		// The start point is in px; the moves are in dp converted by px.
		float x = 200, y = 300;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + px(moveX), y);
		touch(MotionEvent.ACTION_UP, x + px(dx), y + px(dy));
		idle();
	}

	private int px(int dp) {
		// Keeps the sign, since dipToPx is given only the size.
		return Integer.signum(dp) * StorageUtils.dipToPx(context, Math.abs(dp));
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		overlay.content.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void showsBannerThatAdvancesEveryTenSecondsBackAndForth() throws Exception {
		show(campaign("c1", 1), campaign("c2", 2), campaign("c3", 1));

		assertTrue(windows().contains(overlay));
		assertSame(overlay, overlay.content.getParent());
		assertEquals(0, page());
		assertNotNull(((ImageView) find(overlay, PageSwitcher.class, null).getChildAt(0)).getDrawable());

		long start = System.currentTimeMillis();
		// Waits in wall-clock time because auto-play runs on its own thread; the first change
		// comes after about 10 s.
		while (page() == 0) {
			assertTrue("no page change", System.currentTimeMillis() - start < 15000);
			Thread.sleep(100);
			idle();
		}
		// More than 9 s shows the change came from the timer and was not immediate.
		assertTrue(System.currentTimeMillis() - start > 9000);
		assertEquals(1, page());
		// The timer's next ticks go to the end, back to the start and on again.
		for (int expected : new int[] {2, 1, 0, 1}) {
			// Each message is one timer tick: from page 1 of three it goes to 2, back to 1 and 0,
			// then forward to 1.
			overlay.content.autoPlayHandler.sendEmptyMessage(0);
			idle();
			assertEquals(expected, page());
		}
	}

	@Test
	public void swipeChangesPageAndTapOpensTypeOneOutside() throws Exception {
		AdItem first = campaign("c1", 1);
		show(first, campaign("c2", 2));

		// 81 dp is past the 80 dp swipe limit, so this moves forward one page; the mirrored drag
		// comes back.
		drag(-81, -81, 0);
		assertEquals(1, page());
		drag(81, 81, 0);
		assertEquals(0, page());
		// Between 40 and 80 dp is neither a swipe nor a tap; nor is a tap that moved away on the way.
		drag(-60, -60, 0);
		// Moved 41 dp and then returned to the start: the move away rules it out as a tap.
		drag(41, 0, 0);
		// A 14 dp vertical move on its own also rules out a tap.
		drag(0, 0, 14);
		assertEquals(0, page());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// 20 dp across and 5 down still counts as a tap on type 1 campaign c1, which opens its url
		// in an outside VIEW intent and stores 2 under c1 in the campaign prefs.
		drag(20, 20, 5);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(first.url, opened.getDataString());
		assertEquals(2, context.getSharedPreferences(StorageUtils.CAMPAIGN_PREFS, Context.MODE_PRIVATE).getInt("c1", -1));
		assertEquals(0, overlay.getState());
	}

	@Test
	public void tapOpensDetailPageWithProgressReloadAndClose() throws Exception {
		AdItem detail = campaign("c2", 2);
		show(detail);

		// A tap on a type 2 campaign switches to state 1: the banner is detached and the detail
		// panel loads the campaign's url.
		drag(0, 0, 0);
		assertEquals(1, overlay.getState());
		assertNull(overlay.content.getParent());
		WebViewPanel panel = find(overlay.detailView, WebViewPanel.class, null);
		WebView web = find(panel, WebView.class, null);
		assertEquals(detail.url, shadowOf(web).getLastLoadedUrl());
		// false: links inside the page load in the same WebView.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.invalid/next.html"));

		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		idle();
		// The bar shows while progress is under 100 and hides at 100.
		assertEquals(View.VISIBLE, panel.progressBar.getVisibility());
		assertEquals(40, panel.progressBar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle();
		assertEquals(View.GONE, panel.progressBar.getVisibility());

		// Buttons are found by tag: 3 reloads the page and 1 closes the overlay window.
		find(panel, ImageView.class, 3).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		find(panel, ImageView.class, 1).performClick();
		idle();
		assertFalse(windows().contains(overlay));
	}

	@Test
	public void closeButtonAppearsAfterDelayAndCloses() throws Exception {
		show(campaign("c1", 1));
		BannerView banner = overlay.content;

		assertEquals(View.GONE, banner.closeButton.getVisibility());
		// closeDelaySeconds is 5: the button is still hidden at 4.5 s and shown by 5.5 s of looper
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals(View.GONE, banner.closeButton.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, banner.closeButton.getVisibility());
		assertEquals(View.VISIBLE, banner.closeIcon.getVisibility());

		banner.closeButton.performClick();
		idle();
		assertFalse(windows().contains(overlay));
	}
}
