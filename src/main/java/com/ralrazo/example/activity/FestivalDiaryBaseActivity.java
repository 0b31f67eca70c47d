/*
 * Runs a shared form screen for diary entries: it gathers a title, theme, remark, alert date and
 * time, an alert checkbox and a cropped photo, and leaves saving to subclasses through two
 * abstract hooks. The right button first runs judgeIsPass, which copies the view text into the
 * protected string fields, and calls dealOnClickRightBtn only when validation passes. The date and
 * time pickers return through onActivityResult using the two request codes. The photo path is a
 * chain of callback-based activity results: camera or album, then a crop, then a rounded bitmap
 * that is shown and written as a JPEG whose path goes into photoUrl.
 */
package com.ralrazo.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.example.R;
import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.DirectoryUtil;
import com.ralrazo.example.util.Method;
import com.ralrazo.example.view.ActionSheet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

public abstract class FestivalDiaryBaseActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * onActivityResult checks these two codes to send each picker's returned string to the
	 * matching TextView.
	 */
	private final static int REQUEST_SELECT_TIME_CODE = 0;
	private final static int REQUEST_SELECT_DATE_CODE = 1;
	protected TextView titleTv;
	protected Button leftBtn;
	protected Button rightBtn;
	protected ImageView photoIv;
	protected EditText titleEt;
	protected EditText themeEt;
	protected EditText remarkEt;
	protected LinearLayout dateAlertLlyt;
	protected LinearLayout timeAlertLlyt;
	protected TextView dateAlertTv;
	protected TextView timeAlertTv;
	protected CheckBox alertCb;
	
	/**
	 * These strings are refilled from the views by judgeIsPass on each right-button press, so
	 * subclasses read fresh values in dealOnClickRightBtn.
	 */
	protected String titleStr;
	protected String themeStr;
	protected String remarkStr;
	protected String dateAlertStr;
	protected String timeAlertStr;
	/**
	 * 1 when the alert checkbox is checked, 0 otherwise.
	 */
	protected int isAlert;

	/**
	 * Holds the rounded crop now shown in photoIv; the old one is recycled only when a crop
	 * returns a new bitmap.
	 */
	private Bitmap bitmap;
	/**
	 * Stays empty until a cropped image has been written to disk, and then holds
	 * tempCameraSavePath.
	 */
	protected String photoUrl = "";
	/**
	 * Rebuilt from the current millisecond time on each photo tap, so each tap gets a new file
	 * name.
	 */
	private String tempCameraSavePath; //拍照存放图片的位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival_base_layout);
	}
	@Override
	protected void initViews() {
		super.initViews();
		titleTv = (TextView) findViewById(R.id.title_tv);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		photoIv = (ImageView) findViewById(R.id.photo_iv);
		titleEt = (EditText) findViewById(R.id.title_et);
		themeEt = (EditText) findViewById(R.id.theme_et);
		remarkEt = (EditText) findViewById(R.id.remark_et);
		dateAlertTv = (TextView) findViewById(R.id.alert_date_tv);
		timeAlertTv = (TextView) findViewById(R.id.alert_time_tv);
		
		dateAlertLlyt = (LinearLayout) findViewById(R.id.alert_date_llyt);
		timeAlertLlyt = (LinearLayout) findViewById(R.id.alert_time_llyt);
		
		alertCb = (CheckBox) findViewById(R.id.alarm_cb);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		photoIv.setOnClickListener(this);
		dateAlertLlyt.setOnClickListener(this);
		timeAlertLlyt.setOnClickListener(this);
		alertCb.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		// The left button cancels with RESULT_CANCELED, and the right button reaches the subclass
		// hook only after validation passes.
		int id = v.getId();
		if(id == R.id.left_btn){
			setResult(RESULT_CANCELED);
			finish();
		}else if(id == R.id.right_btn){
			if(judgeIsPass()){
				dealOnClickRightBtn();
			}
		}else if(id == R.id.alert_date_llyt){//选择日期
			goSelectDate();
		}else if(id == R.id.alert_time_llyt){//选择时间
			goSelectTime();
		}else if(id == R.id.photo_iv){
			dealOnClickPhotoIv();
		}
	}
	//选择日期
	private void goSelectDate(){
		// Today's date is sent as the picker's start value under the "TIME" key, while the chosen
		// value comes back under "DATE".
		String date = DateUtil.getNowDate();
		Intent intent = new Intent(FestivalDiaryBaseActivity.this,DatePickerActivity.class);
		intent.putExtra("TITLE", "选择日期");
		intent.putExtra("TIME", date);
		startActivityForResult(intent, REQUEST_SELECT_DATE_CODE);
	}
	//选择时间
	private void goSelectTime(){
		// The deprecated Date getters give the current hour (0-23) and minute, which the time
		// picker uses as its start values.
		Date now = Calendar.getInstance().getTime();
		int nowHours = now.getHours();
		int nowMinute = now.getMinutes();
		Intent intent = new Intent(FestivalDiaryBaseActivity.this,TimePickerActivity.class);
		intent.putExtra("hour", nowHours);
		intent.putExtra("minute", nowMinute);
		startActivityForResult(intent, REQUEST_SELECT_TIME_CODE);
	}
	
	/**
	 * Only the title and theme are required, and the title is checked first, so only one toast
	 * shows; for example a title of "   " trims to "" and returns false with the title message.
	 */
	protected boolean judgeIsPass(){
		boolean pass = false;
		titleStr = titleEt.getText().toString().trim();
		themeStr = themeEt.getText().toString().trim();
		remarkStr = remarkEt.getText().toString().trim();
		
		isAlert =  alertCb.isChecked()? 1 : 0;
		timeAlertStr = timeAlertTv.getText().toString().trim();
		dateAlertStr = dateAlertTv.getText().toString().trim();
		
		if(titleStr == null || titleStr.equals("")){
			Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
		}else if(themeStr == null || themeStr.equals("")){
			Toast.makeText(this, "主题不能为空", Toast.LENGTH_SHORT).show();
		} else{
			pass = true;
		}
		return pass;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the shown date or time as it was.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_SELECT_DATE_CODE){
				String date = data.getStringExtra("DATE");
				dateAlertTv.setText(date);
			}else if(requestCode == REQUEST_SELECT_TIME_CODE){
				String time = data.getStringExtra("TIME");
				timeAlertTv.setText(time);
			}
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked with the state the box already has does not call the listener again, so this
		// does not recurse.
		if(isChecked){
			alertCb.setChecked(true);
		}else{
			alertCb.setChecked(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;
		// Back opens a confirmation dialog, and the activity finishes only when the user picks
		// "是".
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(FestivalDiaryBaseActivity.this).setTitle("提示").setMessage("亲，是否确认返回？")
					 .setNegativeButton("否", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                     }
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();// 先销毁弹出框
                    	FestivalDiaryBaseActivity.this.finish();
                    }
				}).show();
			isHandled = false;
		}else{
			
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	////////////////////////////  拍照和获取图片  /////////////////////////////////////////////////
	/**拍照和相册*/
	private void dealOnClickPhotoIv(){
		// The camera output and the later cropped JPEG both use this same path, so a camera photo
		// on disk is overwritten by its crop.
		tempCameraSavePath = DirectoryUtil.getTempDirectory() + "/" + System.currentTimeMillis() + ".jpg";
		
		final ActionSheet actionSheet = new ActionSheet(FestivalDiaryBaseActivity.this,this);
		actionSheet.show(new String[]{"拍照","相册"},new Method.Action1<Integer>() {
			@Override
			public void invoke(Integer index) {
				actionSheet.hide();
				// Index 0 and 1 follow the order of the array shown in the sheet.
				if(index == 0){//拍照
					final File saveFile = new File(tempCameraSavePath);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的相机
					// With EXTRA_OUTPUT the camera writes to saveFile, so the result intent is not
					// read and the file URI goes to the crop step.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile)); // 图片保存位置
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置图片的质量
					startActivityForResult(intent,new ActivityResultAction(){
						public void run(Integer requestCode, Integer resultCode,Intent data) {
							if(resultCode == RESULT_OK){
								Uri uri = Uri.fromFile(saveFile);
								startPhotoZoom(uri);
							}
						};
					});
				}else if(index == 1){//相册
					Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);  
					innerIntent.setType("image/*");  
					final Intent wrapperIntent = Intent.createChooser(innerIntent, null);  
					startActivityForResult(wrapperIntent,new ActivityResultAction(){
						public void run(Integer requestCode, Integer resultCode,Intent data) {
							if(resultCode == RESULT_OK){
								// The album result gives the picked image URI through getData().
								Uri originalUri = data.getData();// 获得图片的uri
								startPhotoZoom(originalUri);
							}
						};
					});
				}

			}
			// Asks the crop activity for a square 1:1 image, 180 by 180, returned inline as the
			// "data" parcelable because of return-data.
			protected void startPhotoZoom(Uri uri) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);  // 裁剪框比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180); // 输出图片大小
				intent.putExtra("outputY", 180);
				intent.putExtra("return-data", true);// 返回数据
				startActivityForResult(intent,new ActivityResultAction(){
					public void run(Integer requestCode, Integer resultCode,Intent data) {
						if (resultCode == RESULT_OK) {
							Bundle extras = data.getExtras();
							if (extras != null) {
								// The previous bitmap is released before the field is replaced,
								// only when there is a new one; the ImageView gets it below.
								if (bitmap != null && !bitmap.isRecycled() && extras.getParcelable("data") != null) { // 确定图片是否回收
									bitmap.recycle();
								}
								bitmap = extras.getParcelable("data");
								if (bitmap != null) {
									// The saved JPEG is the bitmap that toRoundCorner returns, so
									// the file matches what is displayed.
									bitmap = BitmapUtil.toRoundCorner(bitmap, 20);
									photoIv.setImageBitmap(bitmap);
									File myCaptureFile = new File(tempCameraSavePath);
									try {
										// The inner finally closes the stream even if compress
										// throws, and the outer catch only logs, so photoUrl keeps
										// its old value when writing fails.
										BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
										try {
											// Quality 100 is the highest JPEG setting.
											bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将BITMAP写入手机中
											bos.flush();
										} finally {
											bos.close();
										}
										// Set once written, even for album picks, because the crop
										// is always written to the temp camera path.
										photoUrl = tempCameraSavePath;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					};
				});
			}
		});
	}
	
	/**
	 * Called only after judgeIsPass returns true, with the string fields and isAlert already
	 * filled.
	 */
	protected abstract void dealOnClickRightBtn();
	protected abstract void setViewData();
	

}
