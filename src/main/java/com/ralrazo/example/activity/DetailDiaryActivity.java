/*
 * Shows one diary entry passed as the serializable "bean" extra, and lets the user go back, edit
 * or delete it. setDataView fills the views and shows extra parts depending on diary type: 0 hides
 * address, special time and star; 1 shows address, alert time and an image grid; 2 shows alert
 * time and a star. Edit opens a type-specific edit screen for a result, and delete removes the
 * entry through DiaryDao after confirmation. Edit with RESULT_OK and delete both finish this
 * screen with RESULT_OK; back finishes with RESULT_CANCELED.
 */
package com.ralrazo.example.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.UnitConverter;
import com.ralrazo.example.view.FlowLayout;

import java.util.ArrayList;

/**
 * 日记详情界面
 */
public class DetailDiaryActivity extends BaseActivity implements View.OnClickListener{

	private Button backBtn;//返回按钮
	private TextView editTv;//编辑按钮
	private TextView deleteTv;//删除按钮
	private TextView dayTv;//xx天前
	private TextView weekTv;//星期几
	private TextView dateTv;//日期
	private TextView titleTv;//标题
	private TextView contentTv;//内容
	private ImageView iconIv;//封面图片或特殊类型图标
	private LinearLayout barLlyt;//标题栏
	private LinearLayout addrLlyt;//地址精细布局
	private TextView addrTv;//地址
	private TextView specialTimeTv;//特日时间
	private ImageView specialIv;//是否为特殊事件图标
	protected FlowLayout flowLlyt;//图片布局
	private DiaryBean bean;//日记对象
	protected ArrayList<String> images = new ArrayList<String>();//图片路径集合
	/**
	 * Every thumbnail container gets this same id, so ids do not tell thumbnails apart; the image
	 * path is kept in the tag instead.
	 */
	final int layoutId = 99;

	/**
	 * Static reference to the most recently created instance, cleared when it is destroyed.
	 */
	public static DetailDiaryActivity detailActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bean is read before setContentView. setDataView dereferences it without a null check.
		bean = (DiaryBean) getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_detail_layout);
		// Each new instance overwrites the static reference. onDestroy clears it only for the
		// instance that still holds it.
		detailActivity = this;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The buttons are null until initViews has run, so this method depends on initViews being
		// called first.
		backBtn.setOnClickListener(this);
		editTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		deleteTv = (TextView) findViewById(R.id.delete_tv);
		editTv = (TextView) findViewById(R.id.edit_tv);
		dayTv = (TextView) findViewById(R.id.time_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		weekTv = (TextView) findViewById(R.id.week_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		contentTv = (TextView) findViewById(R.id.content_tv);
		iconIv = (ImageView) findViewById(R.id.photo_iv);
		barLlyt = (LinearLayout) findViewById(R.id.bar_llyt);
		addrLlyt = (LinearLayout) findViewById(R.id.addr_llyt);
		addrTv = (TextView) findViewById(R.id.addr_tv);
		specialTimeTv = (TextView) findViewById(R.id.special_time_tv);
		specialIv = (ImageView) findViewById(R.id.special_icon);
		flowLlyt = (FlowLayout) findViewById(R.id.pic_llyt);
		setDataView();
	}
	
	/**
	 * 设置日记数据至界面
	 */
	@SuppressLint("NewApi")
	private void setDataView(){
		//设置标题栏背景
		barLlyt.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getBitmap(this, R.drawable.img_detail_bg_def)));
		titleTv.setText(bean.getDiary_title());
		contentTv.setText(bean.getDiary_content());
		String date;
		// Uses the part of the alert time before the first space. If there is no alert time, it
		// falls back to DateUtil's current time string.
		if(TextUtils.isEmpty(bean.getAlert_date_time())){
			date = DateUtil.getCurrentTime();
		}else{
			date = bean.getAlert_date_time().split(" ")[0];
		}
		dayTv.setText(DateUtil.getDateDistance(date));
		dateTv.setText(date);
		weekTv.setText(DateUtil.getWeekDay(date));
		// The grid is hidden when there are no image paths. For type 1, initFlowLayout then simply
		// adds nothing.
		if(TextUtils.isEmpty(bean.getDiary_image())){
			//隐藏图片布局
			flowLlyt.setVisibility(View.GONE);
		}
		// A decodable photo wins. Otherwise a type icon is used, and types outside 0–3 leave the
		// image view empty.
		Bitmap bitmap = BitmapUtil.getBitmap(bean.getDiary_photo());
		if( bitmap != null){
			iconIv.setImageBitmap(bitmap);
		}else{
			if(bean.getDiary_type() == 0){
				iconIv.setBackgroundResource(R.drawable.icon_common);
			}else if(bean.getDiary_type() == 1){
				iconIv.setBackgroundResource(R.drawable.icon_special);
			}else if(bean.getDiary_type() == 2){
				iconIv.setBackgroundResource(R.drawable.icon_festival);
			}else if(bean.getDiary_type() == 3){
				iconIv.setBackgroundResource(R.drawable.icon_memorandum);
			}
		}
		//普通日记
		if(bean.getDiary_type() == 0){
			addrLlyt.setVisibility(View.GONE);
			specialTimeTv.setVisibility(View.GONE);
			specialIv.setVisibility(View.GONE);
		}else if(bean.getDiary_type() == 1){
			if(!TextUtils.isEmpty(bean.getDiary_addr())){
				addrTv.setText(bean.getDiary_addr());
			}else{
				addrLlyt.setVisibility(View.GONE);
			}
			specialIv.setBackgroundResource(R.drawable.icon_star);
			specialTimeTv.setText(bean.getAlert_date_time());
			//处理图片相关
			initImages();
			initFlowLayout();
		}else if(bean.getDiary_type() == 2){
			//节日
			addrLlyt.setVisibility(View.GONE);
			specialIv.setBackgroundResource(R.drawable.icon_star);
			specialTimeTv.setText(bean.getAlert_date_time());
		}
	}
	/**
	 *  初始化日记图片路径集合
	 */
	private void initImages(){
		String imageUrl = bean.getDiary_image();
		if(TextUtils.isEmpty(imageUrl)){
			return;
		}
		// Paths are stored as one string joined by a fixed separator. Empty pieces, such as those
		// from a leading or doubled separator, are skipped below.
		String[] imageUrlArr = imageUrl.split("chahcx10000");
		if(imageUrlArr == null || imageUrlArr.length <= 0){
			return;
		}
		for(int i = 0; i < imageUrlArr.length; i++){
			if(TextUtils.isEmpty(imageUrlArr[i])){
				continue;
			}
			// Appends without clearing images, so a second call would duplicate every path.
			images.add(imageUrlArr[i]);
		}
	}
	protected void initFlowLayout() {
		int imageSize = UnitConverter.dip2px(this, 55, 0);
		int hSpacing = UnitConverter.dip2px(this, 8, 0);
		
		// Clears old thumbnails so the grid is rebuilt from images alone.
		flowLlyt.removeAllViews();
		for(int i = 0; i < images.size(); i++){
			// curId is the index in images, including paths whose bitmap fails to load, so the
			// browser opens the matching entry of the full list.
			final int curId = i;
			final LinearLayout layout = new LinearLayout(this);
			layout.setId(layoutId);
			layout.setTag(images.get(i));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(imageSize , imageSize);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setClipChildren(false);
			layout.addView(relativeLayout, llp);

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativeLayout.addView(imageView, rlp);

			ImageView iconView = new ImageView(this);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams iconRlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relativeLayout.addView(iconView, iconRlp);

			FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			flp.setHorizontalSpacing(hSpacing);

			Bitmap bitmap = BitmapUtil.getBitmap(images.get(i));
			// Thumbnails whose bitmap cannot be decoded are skipped silently and never added to
			// the grid.
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DetailDiaryActivity.this,BrowserPictureActivity.class);
						intent.putExtra("curId", curId);
						intent.putStringArrayListExtra("images", images);
						startActivity(intent);
					}
				});
				flowLlyt.addView(layout,flp);
			}
		}
	}
	
	/**
	 * 编辑日记
	 */
	private void operateEdit(){
		Intent intent = new Intent();
		// A memorandum (type 3) is edited on the common screen, which keeps its type.
		if(bean.getDiary_type() == 0 || bean.getDiary_type() == 3){
			intent.setClass(this, EditCommonDiaryActivity.class);
		}else if(bean.getDiary_type() == 1){
			intent.setClass(this, EditSpecialDiaryActivity.class);
		}else if(bean.getDiary_type() == 2){
			intent.setClass(this, EditFestivalDiaryActivity.class);
		}
		intent.putExtra("bean", bean);
		// onActivityResult treats any RESULT_OK as final and does not check request code 8.
		startActivityForResult(intent, 8);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check keeps an older instance's destruction from clearing the reference to
		// a newer instance.
		if (detailActivity == this) {
			detailActivity = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Passes an edit result through to this screen's caller and closes the now outdated
			// view.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 删除日记
	 */
	private void operateDelete(){
		new AlertDialog.Builder(this)
			.setTitle("提醒")
			.setMessage("确定删除该日记？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// A fresh DiaryDao is opened and closed around the single delete. RESULT_OK is
					// set only after it returns.
					DiaryDao dao = new DiaryDao(DetailDiaryActivity.this);
					dao.deleteDiary(bean);
					dao.close();
					setResult(RESULT_OK);
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back_btn){
			//返回
			setResult(RESULT_CANCELED);
			finish();
		}else if(id == R.id.edit_tv){
			//编辑
			operateEdit();
		}else if(id == R.id.delete_tv){
			//删除
			operateDelete();
		}
	}
}
