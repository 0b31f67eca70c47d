/*
 * Edits an important-event diary passed in as the "bean" extra, together with its list of image
 * paths. onCreate fills the form and loads images from the stored string before initFlowLayout
 * runs. dealOnClickRightBtn writes a new bean under the same id from the form values. It joins the
 * images back into one string for storage.
 */
package com.ralrazo.example.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.DateUtil;

public class EditSpecialDiaryActivity extends SpecialDiaryBaseActivity {

	private DiaryBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (DiaryBean) getIntent().getSerializableExtra("bean");
		setViewData();
		initImages();
		initFlowLayout();
	}

	/**
	 * Splits the stored string on the separator and adds each non-empty piece to images. For
	 * example, a string written by dealOnClickRightBtn as a, separator, b, separator gives [a, b].
	 * An empty string adds nothing.
	 */
	private void initImages() {
		String imageUrl = bean.getDiary_image();
		if (!TextUtils.isEmpty(imageUrl)) {
			String[] imageUrlArr = imageUrl.split("chahcx10000");
			if (imageUrlArr != null && imageUrlArr.length > 0) {
				for (int i = 0; i < imageUrlArr.length; i++) {
					if (!TextUtils.isEmpty(imageUrlArr[i])) {
						images.add(imageUrlArr[i]);
					}
				}
			}
		}
	}

	@Override
	protected void dealOnClickLeftBtn() {
		// No result is set, so the calling screen receives RESULT_CANCELED.
		this.finish();
	}

	@Override
	protected void dealOnClickRightBtn() {
		DiaryDao diaryDao = new DiaryDao(this);
		DiaryBean diary = new DiaryBean();
		diary.setDiary_id(bean.getDiary_id());
		diary.setDiary_title(titleStr);
		diary.setDiary_content(contentStr);
		diary.setDiary_type(bean.getDiary_type());
		diary.setAlert_date_time(alertTimeStr);
		// The alert flag is reset to 0, the begin date and time are kept and the end fields are
		// cleared. Address and remark come from the form.
		diary.setIsAlert(0);
		diary.setBegin_date(bean.getBegin_date());
		diary.setBegin_time(bean.getBegin_time());
		diary.setEnd_date("");
		diary.setEnd_time("");
		diary.setDiary_addr(addrStr);
		String imgUrl = "";
		// Each path is followed by the separator, the last one included, so [a, b] becomes a,
		// separator, b, separator. An empty list gives an empty string, which initImages reads
		// back as no images.
		for (int i = 0; i < images.size(); i++) {
			imgUrl += images.get(i) + "chahcx10000";
		}
		diary.setDiary_image(imgUrl);
		// An empty photoUrl means no new photo was picked, so the stored photo is kept.
		diary.setDiary_photo(TextUtils.isEmpty(photoUrl) ? bean.getDiary_photo() : photoUrl);
		diary.setDiary_remark(remarkStr);
		diaryDao.updateDiary(diary);
		diaryDao.close();

		Toast.makeText(this, "编辑成功！", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void dealOnClickLocationIv() {
	}

	@Override
	protected void setViewData() {
		titleTv.setText("重要记事");
		titleEt.setText(bean.getDiary_title());
		titleEt.setSelection(bean.getDiary_title().length());
		contentEt.setText(bean.getDiary_content());
		dateTv.setText(DateUtil.getYearAndMonthAndDay(bean.getBegin_date()));
		addrEt.setText(bean.getDiary_addr());
		remarkEt.setText(bean.getDiary_remark());
		Bitmap bitmap = BitmapUtil.getBitmap(bean.getDiary_photo());
		if (bitmap != null) {
			photoIv.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
