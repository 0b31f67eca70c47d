/*
 * Reads and writes diary rows through the writable database opened by CalendarDB. The constructor
 * loads the table and column names from string resources; every query builds its SQL from them,
 * and cursor2List turns each result cursor into DiaryBean objects and closes it. Update and delete
 * match rows by the bean's id, delete also cancels the bean's alarm when one is set, and insert
 * returns the new row id.
 */
package com.ralrazo.example.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.util.AlarmUtil;

import java.util.ArrayList;

public class DiaryDao extends CalendarDB {

	/**
	 * Table and column names, all read from string resources in the constructor; every query and
	 * ContentValues key uses them.
	 */
	private String tableName, diaryId, diaryTitle, diaryContent, diaryType,
			diaryBeginDate, diaryBeginTime, diaryEndDate, diaryEndTime,
			diaryAlertDateTime, diaryIsAlert, diaryAddr, diaryImage,
			diaryPhoto, diaryRemark;
	/**
	 * Shadows the public context of CalendarDB; both end up holding the same Context.
	 */
	private Context context;

	public DiaryDao(Context context) {
		super(context);
		this.context = context;
		this.tableName = getStringValue(R.string.diary_table);
		this.diaryId = getStringValue(R.string.diary_id);
		this.diaryTitle = getStringValue(R.string.diary_title);
		this.diaryContent = getStringValue(R.string.diary_content);
		this.diaryType = getStringValue(R.string.diary_type);
		this.diaryBeginDate = getStringValue(R.string.diary_begin_date);
		this.diaryBeginTime = getStringValue(R.string.diary_begin_time);
		this.diaryEndDate = getStringValue(R.string.diary_end_date);
		this.diaryEndTime = getStringValue(R.string.diary_end_time);
		this.diaryAlertDateTime = getStringValue(R.string.diary_alert_date_time);
		this.diaryIsAlert = getStringValue(R.string.diary_is_alert);
		this.diaryAddr = getStringValue(R.string.diary_addr);
		this.diaryImage = getStringValue(R.string.diary_image);
		this.diaryPhoto = getStringValue(R.string.diary_photo);
		this.diaryRemark = getStringValue(R.string.diary_remark);

	}

	public ArrayList<DiaryBean> findAllDiary() {
		String sql = "select * from " + tableName;
		Cursor cursor = mSQLiteDB.rawQuery(sql, null);
		ArrayList<DiaryBean> list = cursor2List(cursor);
		return list;
	}

	/**
	 * Loads and maps every row only to test whether the resulting list is non-empty.
	 */
	public boolean isExistData() {
		String sql = "select * from " + tableName;
		Cursor cursor = mSQLiteDB.rawQuery(sql, null);
		ArrayList<DiaryBean> list = cursor2List(cursor);
		return list.size() > 0;
	}

	public ArrayList<DiaryBean> findAllDiaryByType(int type) {
		// The type is an int, so it is concatenated straight into the SQL.
		String sql = "select * from " + tableName + " where " + diaryType
				+ " = " + type;
		Cursor cursor = mSQLiteDB.rawQuery(sql, null);
		ArrayList<DiaryBean> list = cursor2List(cursor);
		return list;
	}

	public ArrayList<DiaryBean> findDifferentDiaryByType() {
		// Grouping yields one row per distinct type, with the groups ordered by alert time
		// descending; the other columns of each row come from a row SQLite chooses within its
		// group.
		String sql = "select * from " + tableName + " group by " + diaryType
				+ " order by " + diaryAlertDateTime + " desc";
		Cursor cursor = mSQLiteDB.rawQuery(sql, null);
		ArrayList<DiaryBean> list = cursor2List(cursor);
		return list;
	}

	public boolean hasDataByDate(String date) {
		// LIKE with % on both sides matches any begin date that contains the given text, so a
		// partial value such as a month prefix also counts; findDiaryByDate below needs an exact
		// match instead.
		String sql = "select * from " + tableName + " where " + diaryBeginDate
				+ " like ?";
		Cursor cursor = mSQLiteDB.rawQuery(sql,
				new String[] { "%" + date + "%" });
		ArrayList<DiaryBean> list = cursor2List(cursor);
		return list.size() > 0;
	}

	public ArrayList<DiaryBean> findDiaryByDate(String date) {
		String sql = "select * from " + tableName + " where " + diaryBeginDate
				+ "=?";
		Cursor cursor = mSQLiteDB.rawQuery(sql,
				new String[] { String.valueOf(date) });
		ArrayList<DiaryBean> list = cursor2List(cursor);
		return list;
	}

	public ArrayList<DiaryBean> cursor2List(Cursor cursor) {
		ArrayList<DiaryBean> beanList = new ArrayList<DiaryBean>();
		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				// Each column is looked up by name, so the query's column order does not matter;
				// getColumnIndex returns -1 for a missing name.
				int id = cursor.getInt(cursor.getColumnIndex(diaryId));
				String title = cursor.getString(cursor
						.getColumnIndex(diaryTitle));
				String content = cursor.getString(cursor
						.getColumnIndex(diaryContent));
				int type = cursor.getInt(cursor.getColumnIndex(diaryType));
				String beginDate = cursor.getString(cursor
						.getColumnIndex(diaryBeginDate));
				String beginTime = cursor.getString(cursor
						.getColumnIndex(diaryBeginTime));
				String endDate = cursor.getString(cursor
						.getColumnIndex(diaryEndDate));
				String endTime = cursor.getString(cursor
						.getColumnIndex(diaryEndTime));
				String alertDateTime = cursor.getString(cursor
						.getColumnIndex(diaryAlertDateTime));
				int isAlert = cursor.getInt(cursor.getColumnIndex(diaryIsAlert));
				String addr = cursor.getString(cursor.getColumnIndex(diaryAddr));
				String image = cursor.getString(cursor
						.getColumnIndex(diaryImage));
				String photo = cursor.getString(cursor
						.getColumnIndex(diaryPhoto));
				String remark = cursor.getString(cursor
						.getColumnIndex(diaryRemark));
				DiaryBean bean = new DiaryBean();
				bean.setDiary_id(id);
				bean.setDiary_title(title);
				bean.setDiary_content(content);
				bean.setDiary_type(type);
				bean.setBegin_date(beginDate);
				bean.setBegin_time(beginTime);
				bean.setEnd_date(endDate);
				bean.setEnd_time(endTime);
				bean.setIsAlert(isAlert);
				bean.setAlert_date_time(alertDateTime);
				bean.setDiary_addr(addr);
				bean.setDiary_image(image);
				bean.setDiary_photo(photo);
				bean.setDiary_remark(remark);
				beanList.add(bean);
			} while (cursor.moveToNext());
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
		return beanList;
	}

	public void updateDiary(DiaryBean bean) {
		// Every column except the id is written, so fields left null in the bean overwrite stored
		// values with null.
		ContentValues cv = new ContentValues();
		cv.put(diaryTitle, bean.getDiary_title());
		cv.put(diaryContent, bean.getDiary_content());
		cv.put(diaryType, bean.getDiary_type());
		cv.put(diaryBeginDate, bean.getBegin_date());
		cv.put(diaryBeginTime, bean.getBegin_time());
		cv.put(diaryEndDate, bean.getEnd_date());
		cv.put(diaryEndTime, bean.getEnd_time());
		cv.put(diaryIsAlert, bean.getIsAlert());
		cv.put(diaryAlertDateTime, bean.getAlert_date_time());
		cv.put(diaryAddr, bean.getDiary_addr());
		cv.put(diaryImage, bean.getDiary_image());
		cv.put(diaryPhoto, bean.getDiary_photo());
		cv.put(diaryRemark, bean.getDiary_remark());
		// Matches the row by diary id; a bean whose id is not in the table changes nothing.
		mSQLiteDB.update(tableName, cv, diaryId + "=?",
				new String[] { String.valueOf(bean.getDiary_id()) });
	}

	public void deleteDiary(DiaryBean bean) {
		// The alarm is cancelled before the row is deleted, and only for beans flagged with
		// isAlert 1.
		if(bean.getIsAlert() == 1){
			AlarmUtil.cancelAlarm(context, bean);
		}
		mSQLiteDB.delete(tableName, diaryId + "=?",
				new String[] { String.valueOf(bean.getDiary_id()) });
	}

	public long insertDiary(DiaryBean bean) {
		// Stays 0 if insert throws; SQLiteDatabase.insert itself returns -1 on failure without
		// throwing.
		long row = 0;
		ContentValues cv = new ContentValues();
		cv.put(diaryTitle, bean.getDiary_title());
		cv.put(diaryContent, bean.getDiary_content());
		cv.put(diaryType, bean.getDiary_type());
		cv.put(diaryBeginDate, bean.getBegin_date());
		cv.put(diaryBeginTime, bean.getBegin_time());
		cv.put(diaryEndDate, bean.getEnd_date());
		cv.put(diaryEndTime, bean.getEnd_time());
		cv.put(diaryIsAlert, bean.getIsAlert());
		cv.put(diaryAlertDateTime, bean.getAlert_date_time());
		cv.put(diaryAddr, bean.getDiary_addr());
		cv.put(diaryImage, bean.getDiary_image());
		cv.put(diaryPhoto, bean.getDiary_photo());
		cv.put(diaryRemark, bean.getDiary_remark());
		try {
			row = mSQLiteDB.insert(tableName, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

}
