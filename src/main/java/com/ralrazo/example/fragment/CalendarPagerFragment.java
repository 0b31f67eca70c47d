/*
 * Draws one month page of the calendar pager as a grid of six rows by eight columns, where column
 * 0 shows its row's week and columns 1 to 7 are Sunday to Saturday. onCreate reads the month index
 * from the creation arguments, and onCreateView turns it into a year and 0-based month on the same
 * scale as CalendarMainFragment.getMonthIndex. Each cell gets its lunar date, the month's two
 * solar terms and whether a diary exists, looked up through one DiaryDao kept open for the whole
 * build. Tapping an in-month day cell stores the date in CommonStatic.curShowDate, refreshes the
 * main fragment's header through the static mMain, and then either opens that day's diaries or
 * shows the date in a toast.
 */
package com.ralrazo.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrazo.example.BaseApplication;
import com.ralrazo.example.CommonStatic;
import com.ralrazo.example.R;
import com.ralrazo.example.activity.DateDiarysActivity;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.CalendarUtil;
import com.ralrazo.example.util.DateFormatter;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.LunarCalendar;
import com.ralrazo.example.util.ScreenUtil;
import com.ralrazo.example.view.CalendarCellView;

import java.util.GregorianCalendar;

/**
 * 日历控件单元格
 */
public class CalendarPagerFragment extends BaseFragment implements CalendarCellView.OnCellClickListener{
	
	public static final String ARG_PAGE = "page";
	private int mMonthIndex;
	/**
	 * This field is static, so all pages share the main fragment passed by the most recent create
	 * call.
	 */
	public static CalendarMainFragment mMain;
	
	/**
	 * The page number goes into the arguments bundle, which the framework keeps when it recreates
	 * the fragment, and onCreate reads it back.
	 */
	public static CalendarPagerFragment create(int pageNumber,CalendarMainFragment main) {
		mMain = main;
		CalendarPagerFragment fragment = new CalendarPagerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMonthIndex = getArguments().getInt(ARG_PAGE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout rootLlyt = (LinearLayout) inflater.inflate(R.layout.view_calendar_layout, container, false);
		// 8 × 6 初始化日历视图
		LinearLayout calendarView = (LinearLayout) rootLlyt.findViewById(R.id.calendar_llyt);
		LinearLayout rowLlyt;
		CalendarCellView cell;
		// The column width matches the eighth-of-screen width of the main fragment's week row.
		int cellWidth = ScreenUtil.getScreenWidth(getActivity()) / 8;
		DateFormatter formatter = new DateFormatter(BaseApplication.Instance.getResources());
		DiaryDao dao = new DiaryDao(BaseApplication.Instance);
		for (int i = 0; i < 6; i++) {
			// 添加行
			rowLlyt = new LinearLayout(getActivity());
			rowLlyt.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < 8; j++) {
				boolean isOutOfMonth = CalendarUtil.isOutOfMonth(i, j, mMonthIndex);
				// pos is the cell's running index in row-major order, from 0 to 47.
				int pos = i * 8 + j;
				// If getMinYear() were 1900, index 1382 would give year 1900 + 1382 / 12 = 2015
				// and month 1382 % 12 = 2, which is March.
				int year = LunarCalendar.getMinYear() + mMonthIndex / 12;
				int month = mMonthIndex % 12;
				GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
				int dayOfWeek = calendar.get(GregorianCalendar.DAY_OF_WEEK);
				// SUNDAY is 1, so this steps back from the 1st to the Sunday on or before it. If
				// the 1st is a Wednesday (4), the offset is -3.
				int offset = GregorianCalendar.SUNDAY - dayOfWeek;
				calendar.add(GregorianCalendar.DATE, offset);
				long firstDayMillis = calendar.getTimeInMillis();
				// The term indices depend only on the month: March (2) gives 5 and 6.
				int leftTermIndex = month * 2 + 1;
				int rightTermIndex = month * 2 + 2;
				int leftSolarTerm = LunarCalendar.getSolarTerm(year, leftTermIndex);
				int rightSolarTerm = LunarCalendar.getSolarTerm(year, rightTermIndex);
				// pos - pos/8 - 1 skips column 0 of every row. Row 0, column 1 gives 0 (that
				// Sunday), and row 1, column 1 gives 9 - 1 - 1 = 7 (the next Sunday). Column 0, the
				// week cell, takes its row's Sunday, so it shows that row's week.
				LunarCalendar date = new LunarCalendar(firstDayMillis + (pos - pos / 8 - (j == 0 ? 0 : 1)) * 24L * 60 * 60 * 1000);
				int day = date.getGregorianDate(GregorianCalendar.DAY_OF_MONTH);
				//日记存在
				boolean hasDiary = dao.hasDataByDate(DateUtil.getRealDate(year, month, day));
				//单元格
				cell = new CalendarCellView(BaseApplication.Instance,j,year,month,day,leftSolarTerm,rightSolarTerm,hasDiary,date,isOutOfMonth,formatter);
				rowLlyt.addView(cell, new ViewGroup.LayoutParams(cellWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// Only in-month day cells get a click listener, so the week column and days from
				// other months do not respond to taps.
				if (!isOutOfMonth && j != 0) {
					cell.setOnCellClickListener(this);
				}
			}
			calendarView.addView(rowLlyt);
		}
		// The dao is closed only after all 48 lookups are done.
		dao.close();
		return rootLlyt;
	}
	@Override
	public void onCellClick(View view,int year,int month,int day,boolean hasDiary) {
		String dateStr = DateUtil.getRealDate(year, month, day);
		// The date is stored before initInfoLlyt runs, because initInfoLlyt reads the day from
		// curShowDate.
		CommonStatic.curShowDate = dateStr;
		mMain.initInfoLlyt();
		if (hasDiary) {//日记存在
			Intent intent = new Intent(getActivity(), DateDiarysActivity.class);
			intent.putExtra("date", dateStr);
			// The diaries screen is started from the activity with request code 6.
			getActivity().startActivityForResult(intent,6);
		}else {
			Toast.makeText(getActivity(), dateStr, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	

}
