/*
 * Backs a Gallery with one full-size QPicImageView per path in the list; a position serves as both
 * the item id and the index into images.
 */
package com.ralrazo.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ralrazo.example.view.QPicImageView;

import java.util.ArrayList;

/**
 * 图片浏览适配器：每个图片路径一页 QPicImageView
 */
public class BrowserPictureAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> images;

	public BrowserPictureAdapter(Context context, ArrayList<String> images) {
		this.context = context;
		// The list is held, not copied, so the caller's changes show after notifyDataSetChanged.
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new view and loads its image again.
		QPicImageView view = new QPicImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		view.setImage(images.get(position));
		return view;
	}
}
