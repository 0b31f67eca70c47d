/*
 * A RelativeLayout holding one QImageView that fills it, with setters that load a bitmap into that
 * view from a resource id, a Bitmap or a file path. getQImageView exposes the inner view so
 * QGallery can read its scale and matrix and zoom or pan it.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.UnitConverter;

/**
 *  this is use to display image.
 */
public class QPicImageView extends RelativeLayout {
	private QImageView imageView;
	private ProgressBar loadingBar;
	private Context mContext;
	
	public QPicImageView(Context context) {
		super(context);
		this.mContext = context;
		{
			imageView = new QImageView(context);
			RelativeLayout.LayoutParams imgRlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			addView(imageView, imgRlp);
		}
		{

			loadingBar = new ProgressBar(context);
			int w = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 20);
			int h = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 20);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					w,
					h);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
	}


	public void setImage(int resId) {

		Bitmap bitmap = BitmapUtil.getBitmap(mContext, resId);
		imageView.setImageBitmap(bitmap);
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
	/**
	 * 通过filePath获取图片
	 */
	public void setImage(String filePath){
		// decodeFile returns null when the file cannot be decoded, and that null is passed on to
		// the view.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		imageView.setImageBitmap(bitmap);
	}
	/**
	 * 返回用于显示图片的QImageView
	 */
	public QImageView getQImageView() {
		return imageView;
	}
}
