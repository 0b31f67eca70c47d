/*
 * Opens the app's SQLite database, creating its diary table on first use from SQL held in a string
 * resource, and exposes the writable handle that DiaryDao queries.
 */
package com.ralrazo.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrazo.example.R;

public class CalendarDB extends SQLiteOpenHelper{

	public SQLiteDatabase mSQLiteDB;
	public static final String DATABASE_NAME = "Calendar";
	public static final int VERSION = 1;
	public Context context;
	
	public CalendarDB(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		// The context must be set before getWritableDatabase, because a first open runs onCreate,
		// which reads the SQL through getStringValue.
		this.context = context;
		mSQLiteDB = getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String diarySql = getStringValue(R.string.diary_sql);
			db.execSQL(diarySql);
			mSQLiteDB = db;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public SQLiteDatabase getSQDatabase() {
        return mSQLiteDB;
    }
	
	public String getStringValue(int resId) {
		return context.getResources().getString(resId);
	}
	
}
