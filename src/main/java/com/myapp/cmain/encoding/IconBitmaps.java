/*
 * Decodes the two dot images from resources packaged beside this class on first use and caches
 * them per key for the life of the process.
 */
package com.myapp.cmain.encoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The banner's page dots, read once from the images shipped next to this class.
 */
public class IconBitmaps {

	private static final Map bitmaps = new HashMap();

	/**
	 * "BlueSpotBitmap_Key" is the current page's dot, "WhiteSpotBitmap_Key" the others'.
	 */
	public static synchronized Bitmap getBitmap(Context context, String key) {
		Bitmap bitmap = (Bitmap) bitmaps.get(key);
		if (bitmap == null) {
			// Any key other than BlueSpotBitmap_Key loads white_spot.png but is cached under its
			// own key.
			String name = "BlueSpotBitmap_Key".equals(key) ? "blue_spot.png" : "white_spot.png";
			InputStream in = IconBitmaps.class.getResourceAsStream(name);
			bitmap = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
			}
			// The method is synchronized, so two threads never fill the HashMap at once.
			bitmaps.put(key, bitmap);
		}
		return bitmap;
	}
}
