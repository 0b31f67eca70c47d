/*
 * Shows a list of image paths, passed in the "images" extra, in a swipeable QGallery that opens at
 * the "curId" position. Two number images show the current position and the total, taken from
 * ICON_NUM_RES. Every gallery selection updates the shared index field and the current-position
 * image. The ok button returns that index as "imageId" with RESULT_OK, and the back button returns
 * RESULT_CANCELED with no data.
 */
package com.ralrazo.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrazo.example.R;
import com.ralrazo.example.adapter.BrowserPictureAdapter;
import com.ralrazo.example.view.QGallery;

import java.util.ArrayList;

public class BrowserPictureActivity extends BaseActivity implements OnClickListener {
	private Button backBtn, okBtn;
	private QGallery gallery;
	private BrowserPictureAdapter adapter;
	private ImageView indexIv, totalIv;
	private int index;
	private ArrayList<String> images;

	/**
	 * Maps a zero-based gallery position to the image of its one-based number, so ICON_NUM_RES[0]
	 * shows 1 and position 8 shows 9.
	 */
	public static final int[] ICON_NUM_RES = { R.drawable.icon_num_1,
		R.drawable.icon_num_2, R.drawable.icon_num_3, R.drawable.icon_num_4,
		R.drawable.icon_num_5, R.drawable.icon_num_6, R.drawable.icon_num_7,
		R.drawable.icon_num_8, R.drawable.icon_num_9, };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The starting position falls back to 0 when the caller sends no "curId".
		index = intent.getIntExtra("curId", 0);
		images = intent.getStringArrayListExtra("images");
		
		setContentView(R.layout.activity_browser_picture_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		okBtn = (Button) findViewById(R.id.ok_btn);
		gallery = (QGallery) findViewById(R.id.gallery);
		indexIv = (ImageView) findViewById(R.id.index_iv);
		totalIv = (ImageView) findViewById(R.id.total_iv);
		
		indexIv.setImageResource(ICON_NUM_RES[0]);
		// The total is shown through the last used position. For example, 3 images give
		// ICON_NUM_RES[2], which is the image for 3.
		totalIv.setImageResource(ICON_NUM_RES[images.size()-1]);
		
		adapter = new BrowserPictureAdapter(this, images);
		gallery.setAdapter(adapter);
		// The gallery opens at the caller's chosen image, not at the first one.
		gallery.setSelection(index);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Passes the display's pixel width and height to the gallery.
		gallery.setScreenSize(width, height);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps index in step with the gallery, so the ok button reports the image last
				// selected.
				index = position;
				indexIv.setImageResource(ICON_NUM_RES[index]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ok_btn:
			Intent intent =new Intent();
			// The returned "imageId" is the zero-based gallery position, in the same index space
			// as the caller's "curId".
			intent.putExtra("imageId",index);
			setResult(RESULT_OK,  intent);
			finish();
			break;
		default:
			break;
		}
	}
}
