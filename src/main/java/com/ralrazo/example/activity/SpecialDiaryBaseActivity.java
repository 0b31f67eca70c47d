/*
 * Builds a diary entry form with title, content, address and remark fields, header buttons, photo
 * and location icons, and a flowing strip of picked-image thumbnails. Subclasses fill the views
 * (setViewData) and handle the left, right and location clicks; the right click reaches its
 * handler only after judgeIsPass accepts the title and content. The paths in images drive
 * initFlowLayout. After the thumbnails are laid out, initRemoveLayout places a remove badge over
 * each one, and a badge tap runs removeImage, which drops the path and the tile and rebuilds the
 * badges. A picked picture is appended to images or cropped into photoIv, depending on the type
 * passed to dealOnClickPhotoIv. The views set in initViews must exist before initListeners or
 * initFlowLayout run, since both dereference them.
 */
package com.ralrazo.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralrazo.example.R;
import com.ralrazo.example.util.AnimationFactory;
import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.CompatibleUtil;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.DirectoryUtil;
import com.ralrazo.example.util.EmptyAnimationListener;
import com.ralrazo.example.util.Method;
import com.ralrazo.example.util.UnitConverter;
import com.ralrazo.example.util.ViewUtil;
import com.ralrazo.example.view.ActionSheet;
import com.ralrazo.example.view.FlowLayout;
import com.ralrazo.example.view.ProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 特殊日记的基础页面,其它特殊日记只需继承该类, 并实现几个抽象方法 即可<br>
 * 注意该类中的控件只要子类有就应该使用父类里的，不应该再在子类里定义。<br>
 * 父类里没有的才在子类里编写 <br>
 * 
 */
public abstract class SpecialDiaryBaseActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Every thumbnail tile shares this id, so initRemoveLayout can collect the tiles with
	 * ViewUtil.findViewsById. The toggle and add tiles never get it, so they get no remove badge.
	 * Because the id is shared, a single tile is found by its path tag instead.
	 */
	final int layoutId = 99;
	/**
	 * Crop mode: the picked picture is cropped and shown in photoIv. dealOnClickPhotoIv only tests
	 * for IMAGE_TYPE, so any other value behaves like this one.
	 */
	protected static final int PHOTO_TYPE = 1;
	/**
	 * Thumbnail mode: the picked picture's file path is appended to images and the strip is
	 * rebuilt.
	 */
	protected static final int IMAGE_TYPE = 2;


	protected Button leftBtn, rightBtn;

	/** 标题、内容、地址、备注, 全局变量，子类不需在定义 */
	protected EditText titleEt, contentEt, addrEt, remarkEt ;

	 protected TextView titleTv,dateTv;

	/** 选择图片、获取位置, 全局变量，子类不需在定义 */
	protected ImageView photoIv, locationIv;

	/** 图片, 全局变量，子类不需在定义 */
	protected FlowLayout flowLlyt;
	/**
	 * Thumbnail paths in display order. The picker appends to it, initFlowLayout reads it, and
	 * removeImage removes the first equal entry.
	 */
	protected List<String> images = new ArrayList<String>();
	protected String imageUrl = "";
	/**
	 * Set only after the cropped bitmap has been written to tempCameraSavePath; until then it
	 * keeps its earlier value.
	 */
	protected String photoUrl = "";

	/** 用于编辑时移除已经存在的图片， 全局变量，子类不需在定义 */
	protected AbsoluteLayout removeLayout;
	/** 标题、内容、地址、备注 */
	protected String titleStr, contentStr, addrStr, remarkStr;

	/**
	 * Refreshed to the current time on every judgeIsPass call, even when validation fails.
	 */
	protected String alertTimeStr;

	/**
	 * Last cropped bitmap shown in photoIv, kept so it can be recycled when the next crop replaces
	 * it.
	 */
	private Bitmap bitmap;
	/**
	 * One path shared by the camera's output file and the cropped JPEG. A crop result writes to
	 * whatever path the field holds when the result arrives.
	 */
	private String tempCameraSavePath;

	/**
	 * Once registered, any change notice rebuilds the thumbnails. The Handler is created while the
	 * activity is constructed on the main thread, so onChange runs there and may touch views.
	 */
	protected ContentObserver dataChangedObserver = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			initFlowLayout();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views, or findViewById returns
		// null.
		setContentView(R.layout.activity_special_base_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();		 
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		 
		titleTv = (TextView) findViewById(R.id.title_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);

		titleEt = (EditText) findViewById(R.id.title_et);
		contentEt = (EditText) findViewById(R.id.content_et);
 		addrEt = (EditText) findViewById(R.id.addr_et);
		remarkEt = (EditText) findViewById(R.id.remark_et);
		
		photoIv = (ImageView) findViewById(R.id.photo_iv);
		locationIv = (ImageView) findViewById(R.id.location_iv);
		
		flowLlyt = (FlowLayout) findViewById(R.id.pic_llyt);
		// Overlay where the remove badges sit at absolute x/y positions, computed relative to the
		// overlay's own window location.
		removeLayout = (AbsoluteLayout) findViewById(R.id.remove_layout);
		
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// All four listeners route to onClick below, which dispatches by view id.
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);		
		photoIv.setOnClickListener(this);
				locationIv.setOnClickListener(this);
		 
	}

	// 初始化图片FlowLayout
	protected void initFlowLayout() {
		/** 图片大小和水平间距 */
		final int imageSize = UnitConverter.dip2px(this, 55, 0);
		// The toggle and add tiles reuse imageSize and hSpacing, so every tile in the flow has the
		// same square size and gap.
		final int hSpacing = UnitConverter.dip2px(this, 16, 0);

		// Clears the thumbnails and also the toggle and add tiles, so each call rebuilds the whole
		// strip. The badges in removeLayout are rebuilt separately, after layout.
		flowLlyt.removeAllViews();

		for (int i = 0; i < images.size(); i++) {
			LinearLayout layout = new LinearLayout(this);
			/** 加上id, 方便查找使用 */
			layout.setId(layoutId);
			// The tag holds the path, and removeImage finds the tile to drop through it. With
			// duplicate paths, findViewWithTag and List.remove both act on the first match only.
			layout.setTag(images.get(i));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// Each tile is a fixed imageSize square; FIT_XY stretches the bitmap to fill it,
			// ignoring its aspect ratio.
			ViewGroup.LayoutParams llp = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			// Lets the tile's children draw outside the RelativeLayout's bounds instead of being
			// cut at its edge.
			relativeLayout.setClipChildren(false);
			layout.addView(relativeLayout, llp);

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_XY);
			ViewGroup.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativeLayout.addView(imageView, rlp);

			ImageView iconView = new ImageView(this);
			iconView.setScaleType(ScaleType.FIT_XY);
			ViewGroup.LayoutParams iconRlp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relativeLayout.addView(iconView, iconRlp);

			FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			flp.setHorizontalSpacing(hSpacing);

			/** 设置图片, 取不到图片时不添加 */
			Bitmap bitmap = BitmapUtil.getBitmap(images.get(i));
			// A path whose bitmap can't be loaded gets no tile but stays in images, so images can
			// hold more entries than there are tiles.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);

				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});

				flowLlyt.addView(layout, flp);
			}
		}

		// 当第一次加载结束时，初始化移除布局
		flowLlyt.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						CompatibleUtil.removeOnGlobalLayoutListener(
								flowLlyt.getViewTreeObserver(), this);
						initRemoveLayout();
					}
				});

		// Always appends the remove toggle and then the add tile, so both follow the last
		// thumbnail.
		if (true) {
			LinearLayout startRemoveLayout = new LinearLayout(this);
			ImageView startRemoveView = new ImageView(this);
			startRemoveView
					.setBackgroundResource(R.drawable.contact_group_start_remove_user);
			LinearLayout.LayoutParams startRemoveLlp = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			startRemoveLayout.addView(startRemoveView, startRemoveLlp);

			LinearLayout endRemoveLayout = new LinearLayout(this);
			ImageView endRemoveView = new ImageView(this);
			endRemoveView
					.setBackgroundResource(R.drawable.contact_group_end_remove_user_c);
			LinearLayout.LayoutParams endRemoveLlp = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			endRemoveLayout.addView(endRemoveView, endRemoveLlp);
			// The flipper shows the start face first because it was added first; each face's click
			// flips to the other.
			final ViewFlipper viewFlipper = new ViewFlipper(this);
			viewFlipper.addView(startRemoveLayout);
			viewFlipper.addView(endRemoveLayout);
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams flipperLlp = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			layout.addView(viewFlipper, flipperLlp);
			FlowLayout.LayoutParams toggleFlp = new FlowLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			toggleFlp.setHorizontalSpacing(hSpacing);

			flowLlyt.addView(layout, toggleFlp);

			LinearLayout addLayout = new LinearLayout(this);
			final ImageView addView = new ImageView(this);
			addView.setBackgroundResource(R.drawable.contact_group_add_user);
			LinearLayout.LayoutParams addLlp = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			addLayout.addView(addView, addLlp);
			FlowLayout.LayoutParams addFlp = new FlowLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addFlp.setHorizontalSpacing(hSpacing);
			flowLlyt.addView(addLayout, addFlp);

			// Entering remove mode: every badge becomes visible with a 300 ms grow-and-spin from
			// its centre, running alongside the flip.
			startRemoveLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
 
					AnimationFactory.flipTransition(viewFlipper,
							AnimationFactory.FlipDirection.LEFT_RIGHT);
 
					int len = removeLayout.getChildCount();
					for (int i = 0; i < len; i++) {
						View child = removeLayout.getChildAt(i);						 						
						child.setVisibility(View.VISIBLE);
						AnimationSet animationSet = new AnimationSet(true);
						animationSet.setDuration(300);
						Animation scale, rotate;
						scale = new ScaleAnimation(0, 1, 0, 1,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						rotate = new RotateAnimation(0, 360,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animationSet.addAnimation(scale);
						animationSet.addAnimation(rotate);
						child.startAnimation(animationSet);
					}

				}
			});

			// Leaving remove mode: every badge shrinks and spins back, then is set INVISIBLE when
			// its animation ends. INVISIBLE keeps the badge in the overlay, so its position stays
			// valid for the next reveal.
			endRemoveLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
 
					AnimationFactory.flipTransition(viewFlipper,
							AnimationFactory.FlipDirection.LEFT_RIGHT);
 
					int len = removeLayout.getChildCount();
					for (int i = 0; i < len; i++) {

						final View child = removeLayout.getChildAt(i);

						AnimationSet animationSet = new AnimationSet(true);
						animationSet.setDuration(300);
						Animation scale, rotate;
						scale = new ScaleAnimation(1, 0, 1, 0,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						rotate = new RotateAnimation(360, 0,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animationSet.addAnimation(scale);
						animationSet.addAnimation(rotate);
						child.startAnimation(animationSet);
						// The listener is attached in the same UI-thread call as startAnimation,
						// before any frame is drawn, so onAnimationEnd still fires.
						animationSet
								.setAnimationListener(new EmptyAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										super.onAnimationEnd(animation);
										child.setVisibility(View.INVISIBLE);
									}
								});

					}

				}
			});

			addView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The add tile uses IMAGE_TYPE, so its picture becomes a new thumbnail instead
					// of being cropped into photoIv.
					dealOnClickPhotoIv(IMAGE_TYPE);
				}
			});
		}
	}

	// 初始化移除布局
	protected void initRemoveLayout() {
		/** 移除已经存在的布局 */
		removeLayout.removeAllViews();
		/** 上边间距 */
		final int tMargin = UnitConverter.dip2px(this, 10);
		/** 右边间距 */
		final int rMargin = UnitConverter.dip2px(this, 10);
		// Thumbnails are collected by their shared id, and each tile's path tag is copied to its
		// badge.
		List<View> viewList = ViewUtil.findViewsById(flowLlyt, layoutId);
		for (View view : viewList) {
			final String tag = (String) view.getTag();
			int[] removeLayoutLoc = new int[2];
			int[] tileLoc = new int[2];
			removeLayout.getLocationInWindow(removeLayoutLoc);
			view.getLocationInWindow(tileLoc);
			ImageView removeIconView = new ImageView(this);
			removeIconView.setTag(tag);
			// Badges are created hidden; the toggle's start face reveals them.
			removeIconView.setVisibility(View.INVISIBLE);
			removeIconView.setImageResource(R.drawable.contact_ic_group_remove_user);

			// The badge's left edge sits rMargin inside the tile's right edge, and its top sits
			// tMargin above the tile. Example: tile at window (100,300), width 165, overlay at
			// (0,200), margins 30 px gives x = 100 - 0 + 165 - 30 = 235 and y = 300 - 200 - 30 =
			// 70.
			int x = tileLoc[0] - removeLayoutLoc[0] + view.getWidth() - rMargin;
			int y = tileLoc[1] - removeLayoutLoc[1] - tMargin;

			int size = (int) UnitConverter.applyDimension(this,
					TypedValue.COMPLEX_UNIT_DIP, 20);
			AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(
					size, size, x, y);
			removeLayout.addView(removeIconView, alp);
			removeIconView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The path captured from the tile tag identifies which entry and tile
					// removeImage drops.
					removeImage(tag);
				}
			});
		}
	}

	/**
	 * Shows a non-cancelable progress dialog and removes the path on a worker thread. Then, on the
	 * UI thread, the success dialog's action removes the tile and rebuilds the badges.
	 */
	protected void removeImage(final String tag) {
		try {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据提交中...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						images.remove(tag);
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.success("提交成功！",
										new Method.Action() {
											public void invoke() {
												flowLlyt.removeView(flowLlyt
														.findViewWithTag(tag));
												// The icons are rebuilt after the next layout pass
												// so positions come from the remaining tiles;
												// initRemoveLayout creates them hidden, so they are
												// shown again to stay in remove mode.
												flowLlyt.getViewTreeObserver().addOnGlobalLayoutListener(
														new ViewTreeObserver.OnGlobalLayoutListener() {
															public void onGlobalLayout() {
																CompatibleUtil.removeOnGlobalLayoutListener(
																		flowLlyt.getViewTreeObserver(), this);
																initRemoveLayout();
																int len = removeLayout
																		.getChildCount();
																for (int i = 0; i < len; i++) {
																	removeLayout
																			.getChildAt(
																					i)
																			.setVisibility(
																					View.VISIBLE);
																}
															}
														});
 
											}
										});
							}
						});
					} catch (final Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.error(e.getMessage(), null);
							}
						});
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置日记控件的数值
	 */
	protected abstract void setViewData();

	/**
	 * 判断特殊日记数据是否填满
	 */
	protected boolean judgeIsPass() {
		// Each call reloads all four text fields into their string fields, trimmed. Title is
		// checked before content, so with both empty only the title toast appears.
		boolean passFlag = false;
		alertTimeStr = DateUtil.getCurrentTime();
		// 标题
		titleStr = titleEt.getText().toString().trim();
		// 内容
		contentStr = contentEt.getText().toString().trim();
		// 地址
		addrStr = addrEt.getText().toString().trim();
		// 备注
		remarkStr = remarkEt.getText().toString().trim();
		if (titleStr == null || titleStr.equals("")) {
			Toast.makeText(SpecialDiaryBaseActivity.this, "标题不能为空！",
					Toast.LENGTH_SHORT).show();
		} else if (contentStr == null || contentStr.equals("")) {
			Toast.makeText(SpecialDiaryBaseActivity.this, "内容不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			passFlag = true;
		}
		return passFlag;
	}

	@Override
	public void onClick(View v) {
		// Only these four ids are handled; other views, such as the tiles, have their own
		// listeners.
		int id = v.getId();
		if (id == R.id.left_btn) {
			dealOnClickLeftBtn();		
		}  else if (id == R.id.right_btn) {
			// dealOnClickRightBtn can therefore rely on titleStr and contentStr being freshly read
			// and non-empty.
			if (judgeIsPass())
				dealOnClickRightBtn();
		}   else if (id == R.id.photo_iv) {
			dealOnClickPhotoIv(PHOTO_TYPE);
		}   else if (id == R.id.location_iv) {
			dealOnClickLocationIv();
		} 

	}

	/**
	 * 处理日记控件的左边按钮
	 */
	protected abstract void dealOnClickLeftBtn();

	/**
	 * 处理日记控件的右边按钮
	 */
	protected abstract void dealOnClickRightBtn();

	 
	/**
	 * 处理选择相册图片层
	 * @param type 1.PHOTO_TYPE 2.IMAGE_TYPE
	 */
	private void dealOnClickPhotoIv(final int type) {
		// A new millisecond-stamped temp path is generated each time the sheet opens.
		tempCameraSavePath = DirectoryUtil.getTempDirectory() + "/"
				+ System.currentTimeMillis() + ".jpg";
		// Index 0 opens the camera and index 1 the gallery; any other index only hides the sheet.
		final ActionSheet actionSheet = new ActionSheet(this, this);
		actionSheet.show(new String[] { "拍照", "相册" },
				new Method.Action1<Integer>() {
					public void invoke(Integer index) {
						actionSheet.hide();
						if (index == 0) {
							final File saveFile = new File(tempCameraSavePath);
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(saveFile));
							intent.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 1);
							BaseActivity.ActivityResultAction action = new BaseActivity.ActivityResultAction() {
								public void run(Integer requestCode,
										Integer resultCode, Intent data) {
									// Only RESULT_OK is acted on; a cancelled capture changes
									// nothing. The picture is read from saveFile, the file the
									// camera was told to write.
									if (resultCode == RESULT_OK) {
										Uri uri = Uri.fromFile(saveFile);
										if (type == IMAGE_TYPE) {
											images.add(saveFile.getPath());
											initFlowLayout();
										} else {
											startPhotoZoom(uri);
										}
									}
								}
                            };
							// The BaseActivity overload is given the callback that handles this
							// request's result.
							startActivityForResult(intent, action);
						} else if (index == 1) {
							Intent innerIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							innerIntent.setType("image/*");
							Intent wrapperIntent = Intent.createChooser(
									innerIntent, null);
							BaseActivity.ActivityResultAction action = new BaseActivity.ActivityResultAction() {
                                public void run(Integer requestCode, Integer resultCode, Intent data) {
									if (resultCode == RESULT_OK) {
										Uri originalUri = data.getData();
										if (type == IMAGE_TYPE) {
											// The content Uri is resolved to a file path, because
											// thumbnails are loaded from paths.
											final String imgUrl = getImagePath(originalUri);
											// A picture without a file path is not added.
											if (imgUrl != null) {
												images.add(imgUrl);
												initFlowLayout();
											}
										} else {
											startPhotoZoom(originalUri);
										}
									}
								}
                            };
							startActivityForResult(wrapperIntent, action);
						}
					}

					/**
					 * 图片裁剪
					 */
					protected void startPhotoZoom(Uri uri) {
						// Asks for a square 1:1 crop scaled to 180 by 180, with return-data set so
						// the bitmap comes back in the "data" extra.
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("crop", "true");
						// aspectX aspectY 是宽高的比例
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						// outputX outputY 是裁剪图片宽高
						intent.putExtra("outputX", 180);
						intent.putExtra("outputY", 180);
						intent.putExtra("return-data", true);
						BaseActivity.ActivityResultAction action = new BaseActivity.ActivityResultAction() {
                            public void run(Integer requestCode, Integer resultCode, Intent data) {
								if (resultCode == RESULT_OK) {
									Bundle extras = data.getExtras();
									// With no extras nothing changes: photoIv, bitmap and photoUrl
									// keep their earlier values.
									if (extras != null) {
										// The previous cropped bitmap is recycled before being
										// replaced, only when there is a new one for photoIv.
										if (bitmap != null && !bitmap.isRecycled() && extras.getParcelable("data") != null) {
											bitmap.recycle();
										}
										bitmap = extras.getParcelable("data"); // 拿到切图后的bitmap
										if (bitmap != null) {
											bitmap = BitmapUtil.toRoundCorner(bitmap, 20);
											photoIv.setImageBitmap(bitmap);// 显示图片

											// photoUrl points at the file written below, not at
											// the picked source, once it is written; the JPEG is
											// written at quality 100, and a write failure is only
											// printed.
											// 将裁剪后的图片保存为JPEG文件
											File myCaptureFile = new File(tempCameraSavePath);
											try {
												BufferedOutputStream bos;
												bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
												try {
													bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
													bos.flush();
												} finally {
													bos.close();
												}
												photoUrl = tempCameraSavePath;
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}
								}
							}
                        };
						startActivityForResult(intent, action);
					}
				});
	}

	/**
	 * 处理位置层
	 */
	protected abstract void dealOnClickLocationIv();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not reach super.onKeyDown; the screen closes through the positive button's
		// finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("亲，是否确认返回？")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).show();
			return false;
		} else {
			// Keys other than back get the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	/** * 通过Uri获取图片的文件路径 */
	private String getImagePath(Uri originalUri) {
		// Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
		// row.
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询Android多媒体数据库
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		// A provider without the column or the row, such as a documents provider, gives no path.
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || cursor.getCount() == 0) {
			return null;
		}
		// 获得图片路径所在列的索引
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String imgUrl = cursor.getString(columnIndex);
		return imgUrl;
	}

}
