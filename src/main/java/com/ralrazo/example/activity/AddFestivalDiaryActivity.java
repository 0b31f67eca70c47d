/*
 * Creates a festival reminder of type 2. The right button stores the base class's fields through
 * DiaryDao, keeps the new row's id and then schedules an alarm when isAlert is 1.
 */
package com.ralrazo.example.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.AlarmUtil;
import com.ralrazo.example.util.DateUtil;

/**
 * 添加节日提醒，提醒日期先取 extra "date"（没有时为今天），提醒时间为当前时间
 */
public class AddFestivalDiaryActivity extends FestivalDiaryBaseActivity {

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
	protected void dealOnClickRightBtn() {
		DiaryDao diaryDao = new DiaryDao(this);
		DiaryBean diary = new DiaryBean();
		diary.setDiary_title(titleStr);
		diary.setDiary_content(themeStr);
		diary.setDiary_type(2);
		// 与 EditFestivalDiaryActivity 相同，秒记为 00
		diary.setAlert_date_time(dateAlertStr + " " + timeAlertStr + ":00");
		diary.setIsAlert(isAlert);
		diary.setBegin_date(dateStr);
		// The begin time is the time of saving, taken from after the space in getCurrentTime.
		diary.setBegin_time(DateUtil.getCurrentTime().split(" ")[1]);
		diary.setEnd_date("");
		diary.setEnd_time("");
		diary.setDiary_addr("");
		diary.setDiary_image("");
		diary.setDiary_photo(photoUrl);
		diary.setDiary_remark(remarkStr);
		// 闹钟以新行的 id 为请求码
		diary.setDiary_id((int) diaryDao.insertDiary(diary));
		diaryDao.close();

		// The alarm needs the id set above, so it is scheduled only after the insert.
		if (isAlert == 1) {
			AlarmUtil.setAlarm(this, diary);
		}

		Toast.makeText(this, "添加成功！", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void setViewData() {
		titleTv.setText("节日提醒");
		dateAlertTv.setText(dateStr);
		// Shows the part after the first space of getFestivalCurrentTime as the starting time.
		timeAlertTv.setText(DateUtil.getFestivalCurrentTime().split(" ")[1]);
	}
}
