/*
 * Builds one cell of a calendar grid from a date and display flags passed to the constructor. The
 * constructor stores every value, inflates the cell layout, attaches a click handler and then
 * styles the cell once; nothing in this class re-renders it later. Column 0 shows a week number.
 * Other columns show the day of month with a caption chosen in priority order: lunar festival,
 * Gregorian festival, first lunar day, first or second solar term, then the plain day name. Clicks
 * go to an optional OnCellClickListener that can be set after construction.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.example.CommonStatic;
import com.ralrazo.example.R;
import com.ralrazo.example.util.DateFormatter;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.util.LunarCalendar;

import java.util.Calendar;

/**
 * 日历单元格View
 *
 */
public class CalendarCellView extends LinearLayout {
    private TextView dayCellTv;
    private TextView directCellTv;
    private ImageView hasDiaryIv;
    private ImageView todayIv;
    private Context mContext;
    private int mColumn;
    private boolean mHasDiary;
    private LunarCalendar mDate;
    private DateFormatter formatter;
    private int year;
    private int month;
    private int day;
    private boolean mIsOutOfMonth;
    private int mFirstSolarTerm = 0;
    private int mSecondSolarTerm = 0;

    /**
     * Only calls super: no layout is inflated and setDataAndStyle never runs, so a cell built this
     * way has no child views.
     */
    public CalendarCellView(Context context) {
        super(context);
    }

    /**
     * column 0 is the week column, and columns 1 and 7 are painted red; firstSolarTerm and
     * secondSolarTerm are day-of-month numbers that are compared with day.
     */
    public CalendarCellView(Context context, int column, int year, int month, int day, int firstSolarTerm, int secondSolarTerm, 
    		boolean hasDiary, LunarCalendar date, boolean isOutOfMonth, DateFormatter formatter) {
        super(context);
        mContext = context;
        mColumn = column;
        this.year = year;
        this.month = month;
        this.day = day;
        mFirstSolarTerm = firstSolarTerm;
        mSecondSolarTerm = secondSolarTerm;
        mHasDiary = hasDiary;
        mDate = date;
        mIsOutOfMonth = isOutOfMonth;
        this.formatter = formatter;
        // initView must run before setDataAndStyle, because styling writes into the child views
        // that initView looks up.
        initView();
        initListener();
        setDataAndStyle(mDate, mHasDiary);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_calendar_day_cell_layout, this);
        dayCellTv = (TextView) findViewById(R.id.day_cell_tv);
        directCellTv = (TextView) findViewById(R.id.direction_tv);
        hasDiaryIv = (ImageView) findViewById(R.id.has_diary_iv);
        todayIv = (ImageView) findViewById(R.id.today_iv);
    }

    /**
     * The handler reads onCellClickListener at click time, so a listener set after construction
     * still receives clicks.
     */
    private void initListener() {
        /**
         * do click
         */
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCellClickListener != null) {
                    // Reports the year/month/day and diary flag given at construction, not the
                    // LunarCalendar object.
                    onCellClickListener.onCellClick(v, year, month, day, mHasDiary);
                }
            }
        });
    }

    /**
     * date supplies the week number, lunar data, festivals and the today check, while the day
     * number shown comes from the day field.
     */
    private void setDataAndStyle(LunarCalendar date, boolean hasDiary) {
        Resources resources = mContext.getResources();
        if (mColumn == 0) {
            // 星期栏
            dayCellTv.setTextColor(resources.getColor(R.color.black));
            // The week column shows the week of the year with the fixed suffix "周".
            dayCellTv.setText(String.valueOf(date.getGregorianDate(Calendar.WEEK_OF_YEAR)));
            directCellTv.setTextColor(resources.getColor(R.color.black));
            directCellTv.setText("周");
        } else {
            boolean isFestival = false;
            boolean isSolarTerm = false;
            dayCellTv.setText(String.valueOf(day));
            // This is the default caption; out-of-month cells keep it, and in-month cells have it
            // replaced below.
            directCellTv.setText(formatter.getDayName(date));
            // 只处理当前月的天
            if (!mIsOutOfMonth) {

                //农历节日
                int index = date.getLunarFestival();
                // Lunar festival indices count only when greater than 0, while Gregorian ones
                // below count from 0, so index 0 is a festival only on the Gregorian side.
                if (index > 0) {
                    directCellTv.setText(formatter.getLunarFestivalName(index));
                    isFestival = true;
                } else {
                    //公历节日或节气
                    index = date.getGregorianFestival();
                    if (index >= 0) {
                        directCellTv.setText(formatter.getGregorianFestivalName(index));
                        isFestival = true;
                        //每月第一天
                    } else if (date.getLunar(LunarCalendar.LUNAR_DAY) == 1) {
                        // On the first day of a lunar month, the lunar month name is shown in
                        // place of the day name.
                        directCellTv.setText(formatter.getMonthName(date));
                        //获取月的节气
                    } else if (day == mFirstSolarTerm) {
                        // Two solar terms per month: the first uses index (0-based month) * 2
                        // and the second * 2 + 1. For example, a value of 3 gives 6 and 7.
                        directCellTv.setText(formatter.getSolarTermName(date.getGregorianDate(Calendar.MONTH) * 2));
                        isSolarTerm = true;
                    } else if (day == mSecondSolarTerm) {
                        directCellTv.setText(formatter.getSolarTermName(date.getGregorianDate(Calendar.MONTH) * 2 + 1));
                        isSolarTerm = true;
                    } else {
                        directCellTv.setText(formatter.getDayName(date));
                    }
                }

                //天的颜色先置为默认颜色
                dayCellTv.setTextColor(resources.getColor(R.color.black));
                directCellTv.setTextColor(resources.getColor(R.color.black));
                // Later calls win: a festival or solar-term color goes on the caption only, and
                // the red for columns 1 and 7 then replaces the color of both texts.
                if (isFestival) {
                    directCellTv.setTextColor(resources.getColor(R.color.color_calendar_festival));
                } else if (isSolarTerm) {
                    directCellTv.setTextColor(resources.getColor(R.color.color_calendar_solarterm));
                }

                if (mColumn == 1 || mColumn == 7) {
                    dayCellTv.setTextColor(resources.getColor(R.color.red));
                    directCellTv.setTextColor(resources.getColor(R.color.red));
                }
                // Visibility is only switched to VISIBLE here, so the layout's initial visibility
                // is the hidden state; out-of-month cells never show the diary or today marker.
                if (hasDiary) {
                    hasDiaryIv.setVisibility(View.VISIBLE);
                }
                if (date.isToday()) {
                    // Building today's cell also writes its date into the shared
                    // CommonStatic.curShowDate.
                    CommonStatic.curShowDate = DateUtil.getRealDate(year, month, day);
                    todayIv.setVisibility(View.VISIBLE);
                }
            }
            // Day cells, whether in or out of the month, carry the LunarCalendar as their tag; the
            // week column gets none.
            this.setTag(date);
        }
    }

    /**
     * The listener may stay null, in which case clicks are ignored.
     */
    public void setOnCellClickListener(OnCellClickListener listener) {
        onCellClickListener = listener;
    }
    private OnCellClickListener onCellClickListener;

    public interface OnCellClickListener {
        void onCellClick(View v, int year, int month, int day, boolean hasDiary);
    }
}
