/*
 * Singleton that asks the ad server for campaigns, caches the first campaign's image and shows the
 * campaigns on the main thread. show submits a GET to the TaskPool, and the listener parses the
 * JSON and calls cacheAndShow. cacheAndShow posts at once when the image file exists; otherwise it
 * starts a DownloadManager fetch whose DownloadCallback posts to the same main-looper handler.
 * Both show and close increment request, and a handler shows only while its captured number still
 * matches, so any later call drops earlier answers.
 */
package com.myapp.cmain;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.myapp.cmain.campaign.AdItem;
import com.myapp.cmain.download.DownloadTask;
import com.myapp.cmain.encoding.AppMonitor;
import com.myapp.cmain.encoding.StorageUtils;
import com.myapp.cmain.network.HttpTask;
import com.myapp.cmain.network.NetworkTask;
import com.myapp.cmain.network.RequestData;
import com.myapp.cmain.network.TaskListener;
import com.myapp.cmain.network.TaskPool;
import com.myapp.cmain.overlay.InterstitialView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Entry of the ad client: shows the ad server's campaigns in an InterstitialView and closes them.
 * The server's address, ending in "/", is the <meta-data> SERVER_KEY of the app's manifest
 * <application>. It answers GET <server>campaigns with a JSON array of campaigns:
 * [{"id": "c1", "type": 1, "url": "http://...", "urls": "http://.../a.png", "subDir": "c1",
 * "closeDelaySeconds": 3}, ...].
 */
public class MyCMain {

	public static final String SERVER_KEY = "com.myapp.cmain.SERVER";

	/**
	 * Told when the campaigns are shown and when they are closed.
	 */
	public interface CpListener {
		void onCpShow();
		void onCpClose();
	}

	private static MyCMain instance;

	private final TaskPool pool = new TaskPool();
	private CpListener lstnCp;
	/**
	 * The interstitial on screen; the handler replaces it and close clears it.
	 */
	private InterstitialView view;
	/**
	 * Counts show and close calls, so campaigns that arrive after a later call are not shown.
	 */
	private int request;

	/**
	 * Synchronized, so two threads calling it first at the same time still get the same instance.
	 */
	public static synchronized MyCMain getInstance() {
		if (instance == null) {
			instance = new MyCMain();
		}
		return instance;
	}

	public CpListener getLstnCp() {
		return lstnCp;
	}

	public void setLstnCp(CpListener listener) {
		lstnCp = listener;
	}

	/**
	 * The ad server's address from the manifest, or null.
	 */
	public static String getServer(Context context) {
		try {
			// metaData is filled only when GET_META_DATA is asked for.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(SERVER_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Asks the server for its campaigns in the background and, once the first campaign's image is
	 * cached, shows them on the main thread in mode 0 (over the app while it is in front) or 4 (full
	 * screen). Without a server or campaigns nothing is shown. Called from an activity's onCreate on
	 * the main thread, which starts the AppMonitor counting.
	 */
	public void show(Activity activity, final int mode) {
		final Context context = activity.getApplicationContext();
		// Created here with the activity, so AppMonitor counts that activity as already created;
		// no callback is registered.
		AppMonitor.getInstance(activity, null);
		String server = getServer(context);
		if (server == null || server.length() == 0) {
			return;
		}
		// Captured by the listener. If close follows this show, request becomes current + 1 and
		// this call's answer is never shown.
		final int current = ++request;
		HttpTask task = new HttpTask(context, new RequestData(server + "campaigns"));
		task.setListener(new TaskListener() {
			public void onStatusChanged(NetworkTask networkTask, int status) {
				// Only 200 is handled; cancellation, no network and errors show nothing.
				if (status == 200) {
					AdItem[] campaigns = parse(networkTask.getResponseStream());
					if (campaigns != null && campaigns.length > 0) {
						cacheAndShow(context, campaigns, mode, current);
					}
				}
			}
		});
		pool.submit(task);
	}

	/**
	 * Closes the campaigns shown, and those still on their way.
	 */
	public void close() {
		// Increments even when nothing is shown, which cancels every request still in flight.
		request++;
		if (view != null) {
			view.onClose();
			view = null;
		}
	}

	private void cacheAndShow(final Context context, final AdItem[] campaigns, final int mode, final int current) {
		// Runs on the main looper, whether it is reached through sendEmptyMessage here or through
		// the download listener.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// A show or close called after this request started has changed request, so this
				// answer is dropped.
				if (current == request) {
					// Only one interstitial exists at a time: the previous one is closed before it
					// is replaced.
					if (view != null) {
						view.onClose();
					}
					view = new InterstitialView(context);
					// Ratio 1 keeps the images' own scale; close button style 3 is as big as its icon.
					view.showCampaigns(campaigns, 1f, mode, 3);
				}
			}
		};
		// Only the first campaign's image is checked. The file name derives from the whole urls
		// string, while the download below fetches only its first address.
		File file = StorageUtils.getCacheFile(context, StorageUtils.toFileName(campaigns[0].urls), campaigns[0].subDir);
		if (file.exists()) {
			handler.sendEmptyMessage(0);
		} else {
			// Marks the fetch as running; DownloadCallback sets 2 or 0 when it ends.
			campaigns[0].downloadState = 1;
			DownloadTask task = new DownloadTask(StorageUtils.split(campaigns[0].urls, ";")[0], file, 0);
			// Tag 0 is the campaign's index, which DownloadCallback puts into the message under
			// DOWNLOAD_TAG_KEY.
			task.setTag(Integer.valueOf(0));
			DownloadManager.download(context, task, new DownloadCallback(context, campaigns[0], handler));
		}
	}

	private static AdItem[] parse(InputStream in) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The whole body is read before parsing; any read or JSON error lands in the catch and
			// gives null.
			JSONArray list = new JSONArray(bytes.toString("UTF-8"));
			AdItem[] campaigns = new AdItem[list.length()];
			for (int i = 0; i < campaigns.length; i++) {
				JSONObject item = list.getJSONObject(i);
				campaigns[i] = new AdItem();
				// id and urls are required: getString throws when either is missing, which
				// discards the whole list.
				campaigns[i].id = item.getString("id");
				campaigns[i].type = item.optInt("type");
				campaigns[i].url = item.optString("url");
				campaigns[i].urls = item.getString("urls");
				// A missing subDir falls back to the id and a missing closeDelaySeconds to 5; a
				// missing type gives 0 and a missing url an empty string.
				campaigns[i].subDir = item.optString("subDir", campaigns[i].id);
				campaigns[i].closeDelaySeconds = item.optInt("closeDelaySeconds", 5);
			}
			return campaigns;
		} catch (Exception e) {
			return null;
		}
	}
}
