/*
 * Creates a plain diary entry. onCreate fixes the date from the intent. The right button builds a
 * DiaryBean from the base class's title, content and alert time and inserts it through DiaryDao;
 * the left button cancels.
 */
package com.ralrazo.example.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.DateUtil;

/**
 * 添加普通日记，日期取 extra "date"，没有时为今天；类型取 extra "type"（备忘为 3），没有时为 0
 */
public class AddCommonDiaryActivity extends CommonDiaryBaseActivity {

	private String dateStr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateStr = getIntent().getStringExtra("date");
		if (TextUtils.isEmpty(dateStr)) {
			dateStr = DateUtil.getNowDate();
		}
		setViewData();
	}

	@Override
	protected void dealOnClickLeftBtn() {
		// RESULT_CANCELED tells the caller nothing was added.
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	protected void dealOnClickRightBtn() {
		DiaryDao diaryDao = new DiaryDao(this);
		DiaryBean diary = new DiaryBean();
		diary.setDiary_title(titleStr);
		diary.setDiary_content(contentStr);
		diary.setDiary_type(getIntent().getIntExtra("type", 0));
		diary.setAlert_date_time(alertTimeStr);
		// No alarm is scheduled for this kind of entry.
		diary.setIsAlert(0);
		diary.setBegin_date(dateStr);
		// alertTimeStr holds a date and a time separated by a space; the part after the first
		// space becomes the begin time, e.g. "D 08:30" gives "08:30".
		diary.setBegin_time(alertTimeStr.split(" ")[1]);
		diary.setEnd_date("");
		diary.setEnd_time("");
		diary.setDiary_addr("");
		diary.setDiary_image("");
		diary.setDiary_photo("");
		diary.setDiary_remark("");
		diaryDao.insertDiary(diary);
		// The DAO is closed right after the insert, whose return value is not needed here.
		diaryDao.close();

		Toast.makeText(this, "添加成功！", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void setViewData() {
		titleTv.setText("普通日记");
		dateTv.setText(DateUtil.getYearAndMonthAndDay(dateStr));
	}
}
