package com.ralrazo.example.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.DateUtil;

/**
 * Edits an existing common diary received as the Serializable extra "bean".
 */
public class EditCommonDiaryActivity extends CommonDiaryBaseActivity {

	private DiaryBean bean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (DiaryBean) getIntent().getSerializableExtra("bean");
		setViewData();
	}

	@Override
	protected void dealOnClickLeftBtn() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	protected void dealOnClickRightBtn() {
		// Saves a new DiaryBean under the same id. The alert flag is reset to 0 and the end date
		// and time are cleared. Begin date and time, type, address, images, photo and remark carry
		// over from the loaded bean.
		DiaryDao diaryDao = new DiaryDao(this);
		DiaryBean diary = new DiaryBean();
		diary.setDiary_id(bean.getDiary_id());
		diary.setDiary_title(titleStr);
		diary.setDiary_content(contentStr);
		diary.setAlert_date_time(alertTimeStr);
		diary.setIsAlert(0);
		diary.setBegin_date(bean.getBegin_date());
		diary.setBegin_time(bean.getBegin_time());
		diary.setEnd_date("");
		diary.setEnd_time("");
		diary.setDiary_type(bean.getDiary_type());
		diary.setDiary_addr(bean.getDiary_addr());
		diary.setDiary_image(bean.getDiary_image());
		diary.setDiary_photo(bean.getDiary_photo());
		diary.setDiary_remark(bean.getDiary_remark());
		diaryDao.updateDiary(diary);
		diaryDao.close();

		Toast.makeText(this, "编辑成功！", Toast.LENGTH_SHORT).show();
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void setViewData() {
		titleTv.setText("普通日记");
		titleEt.setText(bean.getDiary_title());
		// Puts the cursor after the existing title.
		titleEt.setSelection(bean.getDiary_title().length());
		contentEt.setText(bean.getDiary_content());
		dateTv.setText(DateUtil.getYearAndMonthAndDay(bean.getBegin_date()));
	}
}
