/*
 * Creates an important note of type 1 with address, images, cover photo and remark. onCreate sets
 * the date and then builds the image layout, and the right button inserts the DiaryBean and
 * returns RESULT_OK.
 */
package com.ralrazo.example.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.DateUtil;

/**
 * 添加重要记事，日期取 extra "date"，没有时为今天
 */
public class AddSpecialDiaryActivity extends SpecialDiaryBaseActivity {

	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateStr = getIntent().getStringExtra("date");
		if (TextUtils.isEmpty(dateStr)) {
			dateStr = DateUtil.getNowDate();
		}
		setViewData();
		// Runs after setViewData, once the views are set up.
		initFlowLayout();
	}

	@Override
	protected void dealOnClickLeftBtn() {
		// Finishes without setting a result, so the caller sees RESULT_CANCELED.
		this.finish();
	}

	@Override
	protected void dealOnClickRightBtn() {
		DiaryDao diaryDao = new DiaryDao(this);
		DiaryBean diary = new DiaryBean();
		diary.setDiary_title(titleStr);
		diary.setDiary_content(contentStr);
		diary.setDiary_type(1);
		diary.setAlert_date_time(alertTimeStr);
		diary.setIsAlert(0);
		diary.setBegin_date(dateStr);
		diary.setBegin_time(alertTimeStr.split(" ")[1]);
		diary.setEnd_date("");
		diary.setEnd_time("");
		diary.setDiary_addr(addrStr);
		// 与 EditSpecialDiaryActivity 相同：每个路径后接分隔符
		String imgUrl = "";
		for (int i = 0; i < images.size(); i++) {
			// Each path is followed by the separator, so two images give p1, separator, p2,
			// separator, and no images give an empty string.
			imgUrl += images.get(i) + "chahcx10000";
		}
		diary.setDiary_image(imgUrl);
		diary.setDiary_photo(photoUrl);
		diary.setDiary_remark(remarkStr);
		diaryDao.insertDiary(diary);
		diaryDao.close();

		Toast.makeText(this, "添加成功！", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * Tapping the location icon does nothing on this screen.
	 */
	@Override
	protected void dealOnClickLocationIv() {
	}

	@Override
	protected void setViewData() {
		titleTv.setText("重要记事");
		dateTv.setText(DateUtil.getYearAndMonthAndDay(dateStr));
	}
}
