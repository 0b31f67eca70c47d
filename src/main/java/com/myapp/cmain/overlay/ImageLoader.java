/*
 * Loads images from local file paths into drawables sized for the screen. Each result is kept in a
 * map of soft references keyed by path, so it can be reused until the garbage collector clears it.
 * loadDrawable checks that map first, then calls loadBitmap to decode the file and scaleDrawable
 * to choose a target density. Unmounted external storage, a missing file, a read error,
 * undecodable data or running out of memory all yield null, which is not cached, so a later call
 * tries again.
 */
package com.myapp.cmain.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader
{
	/**
	 * Taken from the first display metrics seen and kept for the life of the process.
	 */
	private static int density;
	private static Map bitmapCache;
	private static Map drawableCache;

	/**
	 * Returns null unless external storage is mounted, whatever directory localPath points into.
	 */
	public static Bitmap loadBitmap(Context context, String localPath)
	{
		FileInputStream imgStream = null;
		Bitmap imgBitmap =null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			try
			{
				File img = new File(localPath);
				if (!img.exists()) {
					return imgBitmap;
				}
				imgStream = new FileInputStream(localPath);
				imgBitmap = BitmapFactory.decodeStream(imgStream);
				return imgBitmap;
			}catch (IOException e) {
				return imgBitmap;
			}catch (OutOfMemoryError oom){
				try{
					System.gc();
				} finally {
					if (imgStream != null) {
						try {
							imgStream.close();
						} catch (IOException e) {}
					}
				}
			} finally{
				if (imgStream != null) {
					try {
						imgStream.close();
					} catch (IOException e) {}
				}
			}
		}
		return imgBitmap;
	}
	
	public static Drawable scaleDrawable(Context context, Bitmap bitmap, float scale){
		DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics);
	    if(density == 0)
	    	density = metrics.densityDpi;
	    
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		// Try 1.5x, then 1.2x, then 1x the base density until the image is narrower than the screen
		float targetDensity = density * (density * scale / 240f);
		bitmapDrawable.setTargetDensity((int)(targetDensity * 1.50));
		if(bitmapDrawable.getIntrinsicWidth() >= metrics.widthPixels)
		{
			bitmapDrawable.setTargetDensity((int)(targetDensity * 1.20));
		}
		if(bitmapDrawable.getIntrinsicWidth() >= metrics.widthPixels)
		{
			// The 1x setting is kept even if the image is still as wide as the screen or wider.
			bitmapDrawable.setTargetDensity((int)targetDensity);
		}
		
		return bitmapDrawable;
	}

	public static Drawable loadDrawable(Context context, String localPath, float scale)
	{
		// A reference the collector has cleared falls through, and the image is decoded from disk
		// again.
		if(drawableCache.containsKey(localPath))
		{
			SoftReference reference = (SoftReference)drawableCache.get(localPath);
			Drawable drawable = (Drawable)reference.get();
			if(drawable != null)
				return drawable;
		}
		Drawable drawable = null;
		Bitmap imgBitmap = loadBitmap(context, localPath);
		if(imgBitmap != null){
			drawable = scaleDrawable(context, imgBitmap, scale);
			drawableCache.put(localPath, new SoftReference(drawable));
			return drawable;
		}
		return drawable;
	}

	static 
	{
		bitmapCache = new HashMap();
		drawableCache = new HashMap();
	}
}
