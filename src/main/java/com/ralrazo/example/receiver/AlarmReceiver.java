/*
 * Runs when the alarm set by AlarmUtil.setAlarm fires: it takes the DiaryBean from the "bean"
 * extra and starts LockActivity with that bean and an empty STR_CALLER extra.
 */
package com.ralrazo.example.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrazo.example.activity.LockActivity;
import com.ralrazo.example.bean.DiaryBean;

/**
 * 闹钟的广播
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DiaryBean bean = (DiaryBean) intent.getSerializableExtra("bean");
		Intent alarmIntent = new Intent(context, LockActivity.class);
		Bundle b = new Bundle();
		alarmIntent.putExtra("bean", bean);
		b.putString("STR_CALLER", "");
		alarmIntent.putExtras(b);
		// Needed because a receiver's context is not an activity.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
		
	}


}
