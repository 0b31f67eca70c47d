/*
 * Shows year, month and day wheels and returns the chosen date as a "year-MM-dd" string in the
 * "DATE" result extra. The wheels start at today, or at a dash-separated date passed in the "TIME"
 * extra. onCreate reads today into nowYear/nowMonth/nowDay, builds the adapters, may move the
 * wheels to the passed date, and only then attaches the shared change listener. Each wheel change
 * rebuilds the day adapter for the selected month's length and rewrites the preview text. The
 * commit button returns whatever that preview shows.
 */
package com.ralrazo.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.wheelview.ArrayWheelAdapter;
import com.ralrazo.example.wheelview.NumericWheelAdapter;
import com.ralrazo.example.wheelview.OnWheelChangedListener;
import com.ralrazo.example.wheelview.WheelView;

import java.util.Calendar;

public class DatePickerActivity extends Activity implements View.OnClickListener{
	
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private String date;
	private Button commit ,cancel;
	private TextView title;
	public boolean isWheelChanged = false;
	private TextView textView;
	private Intent mIntent;
	
	//当前日期
	private int nowYear;
	private int nowMonth;
	private int nowDay;
	//提取日期的获取
	private int conYear;
	private int conMonth;
	private int conDay;
	private String[] months = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
		"8月", "9月", "10月", "11月", "12月" };
	
	//保存选择之后的日期
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private String newDateStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before initView calls setContentView, because Android
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		
		// nowMonth and nowDay must be filled before the adapters are built, since they pick the
		// highlighted month and day.
		getNowDate();
		initWheelDateView();
		
		//设置今天的日期
		setCurrentDateItem();
		// Replaces the day adapter built in initWheelDateView with one sized for the selected
		// month, and selects index nowDay-1.
		updateNowDays(year, month, day);

		
		//如果是有提起的时间,那么将其显示
		if (getConvertDate()) {

			//年
			DateNumericAdapter yearAdapter = new DateNumericAdapter(
					DatePickerActivity.this, nowYear-100, nowYear+100, conYear-nowYear+100);
			
			// The highlighted year index is conYear-nowYear+100. For example, a passed year 10
			// years before nowYear gives index 90.
			year.setViewAdapter(yearAdapter);
			//月
			DateArrayAdapter monthAdapter = new DateArrayAdapter(
					DatePickerActivity.this, months, conMonth-1);
			month.setViewAdapter(monthAdapter);
			//日
			Calendar calendar = Calendar.getInstance();
			// The day is set to 1 before the year and month change so a lenient Calendar cannot
			// roll over. For example, day 31 with month set to a 30-day month would move into the
			// next month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, conYear);
			calendar.set(Calendar.MONTH, conMonth-1);
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			
			DateNumericAdapter dayAdapter = new DateNumericAdapter(
					DatePickerActivity.this, 1, maxDays, conDay-1);
			day.setViewAdapter(dayAdapter);
			// Overwrites nowDay so that later updateDays calls highlight the passed day instead of
			// today.
			nowDay = conDay;
			
			year.setCurrentItem(conYear-nowYear+100);
			month.setCurrentItem(conMonth-1);
			day.setCurrentItem(conDay-1);
		}
		// Converts the wheel indexes into selectedYear/selectedMonth/selectedDay for the initial
		// preview text.
		getCurrentItemDate();//获取到正在选择的日期
		
		newDateStr = getRealDate(selectedYear, selectedMonth, selectedDay);
		textView.setText(newDateStr);
		// Listeners are attached only after all the setCurrentItem calls above, so the initial
		// setup does not fire updateDays or set isWheelChanged.
		setWheelChangeListener();
		setWheelCyclic();
		
		
	}
	
	 //构建wheel的监听事件,以使在滚动时其能够根据数据的改变去更改
    OnWheelChangedListener listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The day wheel must be rebuilt and clamped before getNewDate reads it. Otherwise a
			// day past the end of the new month could be reported.
			updateDays(year, month, day);
			// Set on any scroll of any wheel. It stays false only while the user has not touched
			// the wheels.
			isWheelChanged = true;
			
			//将新的时间显示出来
			getNewDate();
		}

		private void getNewDate() {
			getCurrentItemDate();
			newDateStr = getRealDate(selectedYear, selectedMonth, selectedDay);
			textView.setText(newDateStr);
		}
	};
	
	/**
	 * Returns false when "TIME" is absent or empty. Otherwise it expects three dash-separated
	 * integers with a 1-based month; fewer parts or non-numeric parts throw.
	 */
	private boolean getConvertDate(){
		
		boolean success = true;
		String date = mIntent.getStringExtra("TIME");
		if (null != date && !"".equals(date)) {
			String[] temp = date.split("-");
			conYear = Integer.valueOf(temp[0]);
			conMonth = Integer.valueOf(temp[1]);
			conDay = Integer.valueOf(temp[2]);
		}else{
			success = false;
		}
		return success;
	}
	
	 //设置当前的item(为当前时间)
    private void setCurrentDateItem() {
		// Index 100 is nowYear because the year adapter starts at nowYear-100.
		year.setCurrentItem(100);//item的当前项目来对应当前的时间
		month.setCurrentItem(nowMonth);
		day.setCurrentItem(nowDay);
	}
    
	 //初始化滚动日期控件，并设置监听器，将当前时间设置为默认选中项
    private void initWheelDateView() {
        Calendar calendar = Calendar.getInstance();
        nowYear = calendar.get(Calendar.YEAR);
       
        //年
        DateNumericAdapter yearAdapter = new DateNumericAdapter(
                DatePickerActivity.this, nowYear-100, nowYear+100, 100);
        year.setViewAdapter(yearAdapter);
        //月
        DateArrayAdapter monthAdapter = new DateArrayAdapter(
                DatePickerActivity.this, months, nowMonth);
        month.setViewAdapter(monthAdapter);
        //日
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // The day adapter built here is replaced by updateNowDays later in onCreate.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        DateNumericAdapter dayAdapter = new DateNumericAdapter(
                DatePickerActivity.this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH)-1);
        day.setViewAdapter(dayAdapter);
        // Clamps the day to the month's length. For example, index 30 (day 31) with maxDays 30
        // gives curDay 30 and index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay-1, true);
    }
    
	 //获取正在滚动时的日期
	private void getCurrentItemDate() {
		//根据滚轮所执行下标,计算出改变的值
		this.selectedYear = this.year.getCurrentItem()+nowYear-100;
		this.selectedMonth = this.month.getCurrentItem();
		this.selectedDay = this.day.getCurrentItem()+1;
	
	}

	 //设置监听器
	private void setWheelChangeListener() {
		// All three wheels share one listener, so a year change also rebuilds the day wheel, which
		// matters for February in leap years.
		this.year.addChangingListener(listener);
		this.month.addChangingListener(listener);
		this.day.addChangingListener(listener);
	}

	//设置滚轮循环
	private void setWheelCyclic() {
		// Cyclic wheels wrap from the last item to the first. Index arithmetic elsewhere does not
		// change.
		this.year.setCyclic(true);
		this.month.setCyclic(true);
		this.day.setCyclic(true);
	}

	//返回当前的日期
	private boolean getNowDate() {
		// Returns false if reading the Calendar throws, leaving the now fields at their previous
		// values.
		boolean success = true;
		try {
		Calendar calendar = Calendar.getInstance();
		//获取当前的年月日
		nowYear = calendar.get(Calendar.YEAR);
		nowMonth = calendar.get(Calendar.MONTH);
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		}catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}

	private void initView() {
		// setContentView must precede the findViewById calls, or they return null.
		setContentView(R.layout.activity_datepicker_layout);
		this.textView = (TextView) findViewById(R.id.textView);
		commit = (Button) findViewById(R.id.commit);
		cancel = (Button) findViewById(R.id.cancel);
		title = (TextView) findViewById(R.id.title);
		commit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		month = (WheelView) findViewById(R.id.month);
		year = (WheelView) findViewById(R.id.year);
		day = (WheelView) findViewById(R.id.day);
		
		mIntent = getIntent();
		// Sets the heading from the caller's "TITLE" extra.
		title.setText(mIntent.getStringExtra("TITLE"));
	}
	
	/**
	 * Takes a 0-based month and a 1-based day and zero-pads both to two digits. For example, year
	 * 7, month 0, day 5 gives "7-01-05"; the year is not padded.
	 */
	public static String getRealDate(int year,int monthOfYear,int dayOfMonth){
		
		String monthSTR = null;
		// Indexes 0–8 are months 1–9 and need a leading zero. Index 9 is month 10 and does not.
		if (monthOfYear<9) {
			monthSTR = "0"+(monthOfYear+1);//获取出来的月是从0开始的所以我们得加一
			
		}else{
			monthSTR = (monthOfYear+1)+"";
		}
		String daySTR = null;
		if (dayOfMonth<=9) {
			daySTR = "0"+dayOfMonth;
		}else{
			daySTR = dayOfMonth+"";
		}
		
		return year+"-"+monthSTR+"-"+daySTR;
	}
	
	 //按当前日期刷新日的滚轮
    void updateNowDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 first avoids month rollover when the month is changed, as in onCreate.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, nowYear - 100 + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        DateNumericAdapter dayAdapter = new DateNumericAdapter(
        		DatePickerActivity.this, 1, maxDays, nowDay-1);
        day.setViewAdapter(dayAdapter);
        day.setCurrentItem(nowDay-1);
	}
	
	//对于滚动中的日期进行选取
	void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, nowYear - 100 + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        DateNumericAdapter dayAdapter = new DateNumericAdapter(
        		DatePickerActivity.this, 1, maxDays, nowDay-1);
        day.setViewAdapter(dayAdapter);
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay-1, true);
	}

	/**
	 * currentValue is an adapter index, not a displayed number. The year adapter starting at
	 * nowYear-100 with current 100 highlights nowYear.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		int currentItem;//当前滚动下标
		int currentValue;//当前数值

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				   int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem==currentValue) {
			    view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Records the requested index before delegating, so configureTextView compares against
			// the most recently requested item.
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
	}
	
	 //月份滚轮的适配器
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		/**
		 * The month counterpart of DateNumericAdapter. currentValue is a 0-based month index into
		 * months.
		 */
		int currentItem;//下标
		int currentValue;// 当前数据值

		//构建构造函数(传入传数作为当前数值,并设置其文本大小)
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		 // 重写TextView的外观(以设置当前用户所选中的项)
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		// 重写方法,已获取到当前的选中项
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		case R.id.commit:
			// Returns the preview text itself, so the result is always the last getRealDate
			// output.
			date = textView.getText().toString();
			intent = new Intent();
			intent.putExtra("DATE", date);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.cancel:
			// Cancel returns no data, so callers must check the result code before reading "DATE".
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		
	}

}
