/*
 * Static helpers that tie campaigns to disk: the image cache path that MyCMain checks and
 * DownloadManager fills, the SharedPreferences file of statuses that CampaignStats reads, and a
 * dip conversion.
 */
package com.myapp.cmain.encoding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.myapp.cmain.campaign.AdItem;

import java.io.File;

/**
 * Sizes, the image cache and the saved campaign statuses.
 */
public class StorageUtils {

	/**
	 * Campaign id to its last status, as CampaignStats reports them.
	 */
	public static final String CAMPAIGN_PREFS = "cmain_campaigns";

	public static int dipToPx(Context context, int dip) {
		// Adds 0.5 to round to the nearest pixel: 10 dip at density 2.75 is 27.5, plus 0.5 gives
		// 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The cached file called name in the folder subDir of the app's external cache, where
	 * ImageLoader reads images from; the internal cache stands in while there is none.
	 */
	public static File getCacheFile(Context context, String name, String subDir) {
		// getExternalCacheDir returns null when external storage is unavailable.
		File root = context.getExternalCacheDir();
		if (root == null) {
			root = context.getCacheDir();
		}
		// No folders are created here; DownloadManager makes the parent before writing.
		return new File(new File(root, subDir), name);
	}

	/**
	 * The cache file name of a campaign's images: the same urls always give the same name.
	 */
	public static String toFileName(String urls) {
		// The hash is printed in hex, so a negative hash gives eight digits; for example, -1 gives
		// ffffffff.img.
		return Integer.toHexString(urls.hashCode()) + ".img";
	}

	/**
	 * Parts of s between separators, e.g. "a;b" and ";" give {"a", "b"}; null gives null.
	 */
	public static String[] split(String s, String separator) {
		if (s == null) {
			return null;
		}
		// Pattern.quote makes the separator literal, so "." or "|" match as themselves;
		// String.split drops trailing empty parts.
		return s.split(java.util.regex.Pattern.quote(separator));
	}

	/**
	 * Saves the campaign's status; true when it was written.
	 */
	public static boolean saveCampaign(Context context, AdItem campaign) {
		SharedPreferences prefs = context.getSharedPreferences(CAMPAIGN_PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously and returns its result; a later save under the same id
		// replaces the earlier status.
		return prefs.edit().putInt(campaign.id, campaign.status).commit();
	}

	/**
	 * Opens the campaign's url outside the app, in the browser.
	 */
	public static void openCampaign(Context context, AdItem campaign) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.url));
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
