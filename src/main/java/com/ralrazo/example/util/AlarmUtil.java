/*
 * Schedules and cancels a one-shot wake-up alarm per diary entry, whose broadcast reaches
 * AlarmReceiver carrying the DiaryBean. Both methods use the entry's diary id as the PendingIntent
 * request code, which is what lets cancelAlarm find the one setAlarm registered.
 */
package com.ralrazo.example.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.receiver.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

public class AlarmUtil {

	/**
	 * 设置闹钟
	 * 
	 * @param context
	 * @param bean
	 */
	public static void setAlarm(Context context, DiaryBean bean) {
		Calendar c = Calendar.getInstance();
		Date d = DateUtil.String2Date(bean.getAlert_date_time());
		if (d != null) {
			c.setTime(d);
			// Only future times are scheduled; an alert string that fails the yyyy-MM-dd HH:mm
			// parse, or lies in the past, sets nothing.
			if (System.currentTimeMillis() < c.getTimeInMillis()) {
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.putExtra("bean", bean);
				PendingIntent pi = PendingIntent.getBroadcast(context,
						bean.getDiary_id(), intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
			}
		}

	}

	/**
	 * 取消闹钟
	 * 
	 * @param context
	 * @param bean
	 */
	public static void cancelAlarm(Context context, DiaryBean bean) {
		// 必须与设置闹钟时的Intent匹配才能取消
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Extras are not compared when matching, so this intent without the bean matches the
		// scheduled one with the same diary id.
		PendingIntent pi = PendingIntent.getBroadcast(context, bean.getDiary_id(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
