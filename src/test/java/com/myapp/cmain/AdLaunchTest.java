/*
 * Runs the app's activities under Robolectric against a loopback HTTP server and checks the ad
 * overlay window they raise. setUp builds a list of three campaigns, serves it at /campaigns and
 * the same PNG at every other path, records each request URI, and writes the server's base address
 * into the manifest meta-data that the code under test reads. Each test waits by idling the main
 * looper in short polls, then inspects the windows held by the shadow window manager. tearDown
 * closes the MyCMain instance, drains the looper and stops the server.
 */
package com.myapp.cmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.myapp.cmain.encoding.IconBitmaps;
import com.myapp.cmain.overlay.InterstitialView;
import com.ralrazo.example.activity.LockActivity;
import com.ralrazo.example.activity.MainActivity;
import com.ralrazo.example.bean.DiaryBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app's ad hooks against a loopback ad server serving three campaigns. */
@RunWith(RobolectricTestRunner.class)
public class AdLaunchTest {

	private Application app;
	private HttpServer server;
	/**
	 * Copy-on-write because the server's handler thread appends while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which the next line reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		StringBuilder list = new StringBuilder("[");
		for (int i = 1; i <= 3; i++) {
			// Campaign i gets id ci, type 1 for c2 and 2 for the others, page link base/page,
			// image base/imgi.png, its own subDir and a 1 s close delay; c3's urls field holds two
			// addresses separated by ';', base/img3.png and base/img4.png.
			list.append(i > 1 ? "," : "").append("{\"id\":\"c").append(i).append("\",\"type\":").append(i == 2 ? 1 : 2)
					.append(",\"url\":\"").append(base).append("page\",\"urls\":\"").append(base).append("img").append(i)
					.append(i == 3 ? ".png;" + base + "img4" : "").append(".png\",\"subDir\":\"c").append(i).append("\",\"closeDelaySeconds\":1}");
		}
		byte[] json = list.append("]").toString().getBytes("UTF-8");
		byte[] png = IconBitmaps.class.getResourceAsStream("blue_spot.png").readAllBytes();
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Every path other than /campaigns, including images and /stats, is answered with the
			// PNG bytes.
			byte[] body = exchange.getRequestURI().getPath().equals("/campaigns") ? json : png;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Runs before any test builds an activity, so the app reads this server's address.
		setServer(base);
	}

	@After
	public void tearDown() {
		MyCMain.getInstance().close();
		// Runs whatever close posted to the main looper before the server goes away.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
	}

	/** Points the manifest's meta-data at the given address. */
	private void setServer(String address) {
		// Edits the package info that Robolectric hands to the app, so later meta-data reads see
		// the new value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(MyCMain.SERVER_KEY, address);
	}

	private InterstitialView overlay() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The overlay is added as a window, not as an activity view, so it is found through the
		// window manager's list; the result is null until one is added.
		for (View view : windows.getViews()) {
			if (view instanceof InterstitialView) {
				return (InterstitialView) view;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition gives non-null and not false, at most 10 s. */
	private static <T> T waitFor(Callable<T> condition) throws Exception {
		// 200 polls of 50 ms make the 10 s limit; each poll first runs pending main-looper work so
		// that posted callbacks take effect.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = condition.call();
			// Accepts any non-null result except Boolean.FALSE, so the same helper serves boolean
			// checks and finder methods.
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static List<View> views(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static boolean loaded(ViewGroup pager, int page) {
		// A page counts as loaded once its ImageView has a drawable.
		return ((ImageView) pager.getChildAt(page)).getDrawable() != null;
	}

	@Test
	public void launchShowsTheFirstPageThenReloadsWithTheOthers() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		InterstitialView overlay = waitFor(this::overlay);
		assertTrue(overlay.isAttachedToWindow());

		ViewGroup pager = null;
		int blue = 0, white = 0;
		for (View view : views(overlay, new ArrayList<>())) {
			// Matched by simple name; bitmaps identical to the shared blue and white spot bitmaps
			// are counted, and three pages expect one blue and two white.
			if (view.getClass().getSimpleName().equals("PageSwitcher")) {
				pager = (ViewGroup) view;
			} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
				Object bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
				blue += bitmap == IconBitmaps.getBitmap(app, "BlueSpotBitmap_Key") ? 1 : 0;
				white += bitmap == IconBitmaps.getBitmap(app, "WhiteSpotBitmap_Key") ? 1 : 0;
			}
		}
		assertEquals(3, pager.getChildCount());
		// At first show only page 0 needs its image.
		assertTrue(loaded(pager, 0));
		assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
		assertEquals(1, blue);
		assertEquals(2, white);

		// Pages 1 and 2 are fetched by PreloadThread after the banner is built: only a reload
		// shows them.
		ViewGroup banner = pager;
		waitFor(() -> loaded(banner, 1) && loaded(banner, 2));
		assertTrue(requests.contains("/img2.png") && requests.contains("/img3.png"));
		// The stats request must carry c1%3A0, which is "c1:0" URL-encoded.
		waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("/stats?data=") && r.contains("c1%3A0")));
		// Campaign 3 has two addresses and one cache file: its first image is fetched once.
		assertEquals(1, requests.stream().filter("/img3.png"::equals).count());
	}

	@Test
	public void overlayFollowsTheAppAndBackTwiceClosesIt() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		InterstitialView overlay = waitFor(this::overlay);

		// Stopping the activity hides the overlay with GONE instead of removing it; resuming shows
		// it again.
		main.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, overlay.getVisibility());
		main.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// Two back presses in a row finish the activity and remove the overlay window.
		for (int i = 0; i < 2; i++) {
			main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().isFinishing());
		assertNull(overlay());
	}

	@Test
	public void lockScreenShowsTheCampaignsFullScreen() throws Exception {
		DiaryBean bean = new DiaryBean();
		bean.setDiary_title("节日提醒");
		bean.setBegin_time("08:00");
		bean.setDiary_content("生日快乐");
		// LockActivity gets a DiaryBean extra to show; the overlay it raises must cover the whole
		// window.
		Intent intent = new Intent(app, LockActivity.class).putExtra("bean", bean).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Robolectric.buildActivity(LockActivity.class, intent).setup();

		InterstitialView overlay = waitFor(this::overlay);
		assertTrue(overlay.fullScreen);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
	}

	@Test
	public void withoutAServerTheAppStartsWithNoOverlay() throws Exception {
		int port;
		// Binds a free port and closes it at once, so connections to that address are refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		setServer("http://127.0.0.1:" + port + "/");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// There is no condition to wait for, so ten rounds of 50 ms give the failed load time to
		// settle.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(main.isFinishing());
		// list_btn stays GONE when no campaigns arrive.
		assertEquals(View.GONE, main.findViewById(com.ralrazo.example.R.id.list_btn).getVisibility());
		assertNull(overlay());
	}
}
