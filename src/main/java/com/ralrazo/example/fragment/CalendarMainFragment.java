/*
 * Builds the main calendar screen: a header with the selected date and its details, a row of eight
 * week headings, a month pager and a bar of bottom icons. onCreateView builds the screen only
 * while rootView is null. It stores today's month index in the shared CommonStatic.curMonthIndex,
 * inflates and binds the views, sets the click listeners, then attaches the pager adapter and
 * jumps to that index before filling the week row and the info panel. Page changes and the today
 * icon write the month index back to CommonStatic. The pager's pages call initInfoLlyt after they
 * change CommonStatic.curShowDate.
 */
package com.ralrazo.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.example.BaseApplication;
import com.ralrazo.example.CommonStatic;
import com.ralrazo.example.R;
import com.ralrazo.example.activity.DatePickerActivity;
import com.ralrazo.example.adapter.CalendarViewPagerAdapter;
import com.ralrazo.example.util.DateFormatter;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.LunarCalendar;
import com.ralrazo.example.util.ScreenUtil;

import java.util.Calendar;

/**
 * 主页Fragment
 */
public class CalendarMainFragment extends BaseFragment implements View.OnClickListener{
	
	private LayoutInflater mInflater;
	private DateFormatter formatter;
	private static final int UPDATE_FRAGMENT_CODE = 0;
	//视图
	private ViewPager viewPager;
	//视图适配器
	private CalendarViewPagerAdapter adapter;
	//日期
	private LinearLayout dateLlyt,addEventLlyt,weekLlyt;
	private TextView curDateTv,dayTv,dateTv,dateInfoTv;
	//底部菜单
	private ImageView todayIv,skinIv,eventIv,settingsIv;
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			switch (code) {
				case UPDATE_FRAGMENT_CODE:
					break;
				default:
					break;
			}
		}
	};
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When rootView is not null none of the build steps run, and the root view from an earlier
		// call is returned unchanged.
		freedomRootView();
		if (rootView == null) {
			mInflater = inflater;
			formatter = new DateFormatter(getResources());
			// This must be set before loadData, whose setCurrentItem call moves the pager to this
			// index.
			CommonStatic.curMonthIndex = getMonthIndex(Calendar.getInstance());
			rootView = mInflater.inflate(R.layout.fragment_calendar_main_layout, null);
			initViews();
			initListeners();
			loadData();
			// This runs after initViews, because it adds its cells to weekLlyt, which initViews
			// looks up.
			initWeekLlyt();
			initInfoLlyt();
		}
		return rootView;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		dateLlyt = (LinearLayout) rootView.findViewById(R.id.date_llyt);
		addEventLlyt = (LinearLayout) rootView.findViewById(R.id.add_llyt);
		weekLlyt = (LinearLayout) rootView.findViewById(R.id.week_llyt);
		curDateTv = (TextView) rootView.findViewById(R.id.cur_date_tv);
		dayTv = (TextView) rootView.findViewById(R.id.day_tv);
		dateTv = (TextView) rootView.findViewById(R.id.date_tv);
		dateInfoTv = (TextView) rootView.findViewById(R.id.date_info_tv);
		todayIv = (ImageView) rootView.findViewById(R.id.today_img);
		skinIv = (ImageView) rootView.findViewById(R.id.skin_img);
		eventIv = (ImageView) rootView.findViewById(R.id.event_list_img);
		settingsIv = (ImageView) rootView.findViewById(R.id.settings_img);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
	}
	/**
	 * 日历星期
	 */
	private void initWeekLlyt() {
		// The width is an eighth of the screen, the same width the pager's cells use, so headings
		// line up with the grid's columns. With a 1080 px screen each cell is 135 px, and integer
		// division drops any remainder.
		int cellWidth = ScreenUtil.getScreenWidth(getActivity()) / 8;
		for (int i = 0; i < 8; i++) {
			View weekView = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_calendar_week_layout, null);
			TextView weekTv = (TextView) weekView.findViewById(R.id.week_tv);
			// Column 0 heads the grid's week-number column, and columns 1 to 7 run from Sunday to
			// Saturday, matching the cell order of each pager row.
			if (i == 0) {
				weekTv.setText("周");
			} else if (i == 1) {
				weekTv.setText("日");
			} else if (i == 2) {
				weekTv.setText("一");
			} else if (i == 3) {
				weekTv.setText("二");
			} else if (i == 4) {
				weekTv.setText("三");
			} else if (i == 5) {
				weekTv.setText("四");
			} else if (i == 6) {
				weekTv.setText("五");
			} else if (i == 7) {
				weekTv.setText("六");
			}
			weekLlyt.addView(weekView, new ViewGroup.LayoutParams(cellWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	/**
	 * 日期和日历详情
	 */
	public void initInfoLlyt() {
		dateTv.setText(CommonStatic.getCurYearAndMonth());
		// curShowDate is split on dashes and its third part is shown as the day unchanged, so
		// "2015-03-07" shows "07". A value with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		String day = CommonStatic.curShowDate.split("-")[2];
		dayTv.setText(day);
		dateInfoTv.setText(DateUtil.getCurShowDayInfo(BaseApplication.Instance));
	}
	
	
	
	@Override
	protected void initListeners() {
		super.initListeners();
		dateLlyt.setOnClickListener(this);
		addEventLlyt.setOnClickListener(this);
		todayIv.setOnClickListener(this);
		skinIv.setOnClickListener(this);
		eventIv.setOnClickListener(this);
		settingsIv.setOnClickListener(this);
	}
	
	/**
	 * 获取月索引
	 * @param c
	 * @return
	 */
	private int getMonthIndex(Calendar c) {
		// The month is 0-based. If getMinYear() were 1900, March 2015 would give
		// (2015 - 1900) * 12 + 2 = 1382. The result is used directly as the pager position.
		return (c.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + c.get(Calendar.MONTH);
	}

	/**
	 * 日历控件页面滚方法监听
	 */
	private class OnPageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The page position is itself a month index, on the same scale that getMonthIndex
			// produces.
			CommonStatic.curMonthIndex = position;
			String date = CommonStatic.getCurYearAndMonth();
			// Only curDateTv follows page swipes; dateTv and dayTv change only when initInfoLlyt
			// runs.
			curDateTv.setText(date);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		adapter = new CalendarViewPagerAdapter(getFragmentManager(), this);
		viewPager.setAdapter(adapter);
		// The listener is registered before the jump below.
		viewPager.setOnPageChangeListener(new OnPageChangeListener());
		viewPager.setCurrentItem(CommonStatic.curMonthIndex);
	}

	/**
	 * 更新日历Fragment
	 */
	public void updateMainFragment(final String date) {
		// The date must be dash-separated year, month and day. For "2015-03-07" this gives year
		// 2015, month 3 and day 7, which is set as Calendar month 2, and the pager then moves to
		// that month's index.
		new Thread() {

			@Override
			public void run() {
				int year = Integer.valueOf(date.split("-")[0]);
				int month = getNum(date.split("-")[1]);
				int day = getNum(date.split("-")[2]);
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				// Calendar months are 0-based, so the 1-based month from the text is reduced by
				// one.
				c.set(Calendar.MONTH, month - 1);
				c.set(Calendar.DAY_OF_MONTH, day);
				final int monthIndex = getMonthIndex(c);
				// The pager is a view, so the page change is posted to the UI thread instead of
				// being made on this worker thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(monthIndex);
					}
				});
				
			}
		}.start();
	}
	/**
	 * 更新Fragment
	 */
	public void updateMainFragment(){
		// The pages are redrawn first, then the header is refilled from CommonStatic.curShowDate.
		adapter.notifyDataSetChanged();
		initInfoLlyt();
	}
	/**
	 * 判断月份 日期 小于10时 是否要消除0方法
	 * @param text
	 * @return
	 */
	private int getNum(String text){
		String result;
		// Only one leading zero is removed: "07" becomes 7 and "00" becomes 0. Text that is not a
		// number throws NumberFormatException.
		if (text.startsWith("0")) {
			result = text.substring(1, text.length());
		}else {
			result = text;
		}
		return Integer.valueOf(result);
	}
	/**
	 *  跳到日期
	 */
	private void goDatePickerActivity(){
		String date = DateUtil.getNowDate();// 获取日期
		Intent intent = new Intent(getActivity(), DatePickerActivity.class);
		intent.putExtra("TITLE","选择日期");
		intent.putExtra("TIME", date);
		// The picker is started from the activity with request code 1, so its result goes to the
		// activity's onActivityResult and not to this fragment's.
		getActivity().startActivityForResult(intent,1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//日期
		case R.id.date_llyt:
			goDatePickerActivity();
			break;
		//添加事件
		case R.id.add_llyt:
			
			break;
		//当前月份	
		case R.id.today_img:
			// The index is recomputed from the current clock and stored in the shared state before
			// the pager moves back to today's month.
			CommonStatic.curMonthIndex = getMonthIndex(Calendar.getInstance());
			viewPager.setCurrentItem(CommonStatic.curMonthIndex);
			break;
		//设置皮肤	
		case R.id.skin_img:
			
			break;
		//所有事件	
		case R.id.event_list_img:
			
			break;
		//设置界面	
		case R.id.settings_img:
			
			break;	
		default:
			break;
		}
	}
	

}
