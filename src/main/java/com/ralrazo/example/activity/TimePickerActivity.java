/*
 * Lets the user pick an hour and a minute on two cyclic wheels and returns them to the caller.
 * onCreate fills the wheels from the intent, and the save button builds the result with
 * DateUtil.getRealDate.
 */
package com.ralrazo.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrazo.example.R;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.wheelview.NumericWheelAdapter;
import com.ralrazo.example.wheelview.WheelView;

/**
 * 时间选择：时、分两个滚轮，初始值取 extra "hour" 和 "minute"；保存时以 "TIME"（HH:mm）返回
 */
public class TimePickerActivity extends Activity implements View.OnClickListener {

	private WheelView hour;
	private WheelView minute;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time_layout);
		hour = (WheelView) findViewById(R.id.hour);
		minute = (WheelView) findViewById(R.id.minute);
		save = (Button) findViewById(R.id.save);

		hour.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		minute.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		// Cyclic wheels wrap around; for example, scrolling past 59 minutes continues at 0.
		hour.setCyclic(true);
		minute.setCyclic(true);
		// 滚轮下标从 0 开始，与时、分的值相同
		hour.setCurrentItem(getIntent().getIntExtra("hour", 0));
		minute.setCurrentItem(getIntent().getIntExtra("minute", 0));
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			Intent intent = new Intent();
			intent.putExtra("TIME", DateUtil.getRealDate(hour.getCurrentItem(), minute.getCurrentItem()));
			// Only the save button ends with RESULT_OK; leaving any other way gives the caller
			// RESULT_CANCELED.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
