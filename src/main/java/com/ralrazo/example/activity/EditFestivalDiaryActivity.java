/*
 * Edits a festival reminder passed in as the "bean" extra. setViewData fills the form from that
 * bean. dealOnClickRightBtn writes the form back under the same diary id, then sets or cancels the
 * alarm to match the alert flag. Each save restamps the begin date and time with the current time
 * and clears the address and the image.
 */
package com.ralrazo.example.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.AlarmUtil;
import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.DateUtil;

public class EditFestivalDiaryActivity extends FestivalDiaryBaseActivity {

	private DiaryBean bean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (DiaryBean) getIntent().getSerializableExtra("bean");
		setViewData();
	}

	@Override
	protected void dealOnClickRightBtn() {
		DiaryDao diaryDao = new DiaryDao(this);
		DiaryBean diary = new DiaryBean();
		diary.setDiary_id(bean.getDiary_id());
		diary.setDiary_title(titleStr);
		diary.setDiary_content(themeStr);
		diary.setDiary_type(bean.getDiary_type());
		// The date picker value and the HH:mm value are joined with a space and seconds are added,
		// so a time of 08:30 is stored as 08:30:00 after the date.
		String alertDateTimeStr = dateAlertStr + " " + timeAlertStr + ":00";
		diary.setAlert_date_time(alertDateTimeStr);
		diary.setIsAlert(isAlert);
		String curTime = DateUtil.getCurrentTime();
		// getCurrentTime is split on its space into a date part and a time part.
		diary.setBegin_date(curTime.split(" ")[0]);
		diary.setBegin_time(curTime.split(" ")[1]);
		diary.setEnd_date("");
		diary.setEnd_time("");
		diary.setDiary_addr("");
		diary.setDiary_image("");
		// An empty photoUrl means no new photo was picked, so the stored photo is kept.
		diary.setDiary_photo(TextUtils.isEmpty(photoUrl) ? bean.getDiary_photo() : photoUrl);
		diary.setDiary_remark(remarkStr);
		diaryDao.updateDiary(diary);
		diaryDao.close();

		// The alarm follows the bean just saved, so unchecking the alert cancels any alarm set for
		// it earlier.
		if (isAlert == 1) {
			AlarmUtil.setAlarm(this, diary);
		} else {
			AlarmUtil.cancelAlarm(this, diary);
		}

		Toast.makeText(this, "编辑成功！", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void setViewData() {
		titleTv.setText("节日提醒");
		titleEt.setText(bean.getDiary_title());
		titleEt.setSelection(bean.getDiary_title().length());
		themeEt.setText(bean.getDiary_content());
		alertCb.setChecked(bean.getIsAlert() == 1);
		dateAlertTv.setText(bean.getAlert_date_time().split(" ")[0]);
		// Only HH:mm is shown, since dealOnClickRightBtn appends the seconds again.
		timeAlertTv.setText(bean.getAlert_date_time().split(" ")[1].substring(0, 5));
		remarkEt.setText(bean.getDiary_remark());

		Bitmap bitmap = BitmapUtil.getBitmap(bean.getDiary_photo());
		if (bitmap != null) {
			photoIv.setImageBitmap(bitmap);
		}
	}
}
