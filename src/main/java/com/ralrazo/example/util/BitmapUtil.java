/*
 * Loads bitmaps from a file path or a resource, and makes rounded-corner copies of bitmaps.
 */
package com.ralrazo.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;

public class BitmapUtil {

	/**
	 * 读取图片文件，路径为空或文件不存在时返回null
	 */
	public static Bitmap getBitmap(String path) {
		// Empty or missing paths return null early; decodeFile can still return null for a file it
		// cannot decode.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 圆角图片
	 * @param pixels 圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, which the clipped corners need in order to be
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The rounded rectangle drawn just before is the mask. SRC_IN keeps the bitmap's pixels
		// only where the mask is opaque, so the corners outside the radius stay transparent. The
		// input bitmap is not changed; a new one is returned.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
