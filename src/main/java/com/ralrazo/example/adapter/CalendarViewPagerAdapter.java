/*
 * Supplies a ViewPager with one CalendarPagerFragment per month across the LunarCalendar year
 * range, handing each new page the shared CalendarMainFragment; pages are rebuilt rather than kept
 * whenever the data set changes.
 */
package com.ralrazo.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralrazo.example.fragment.CalendarMainFragment;
import com.ralrazo.example.fragment.CalendarPagerFragment;
import com.ralrazo.example.util.LunarCalendar;

public class CalendarViewPagerAdapter extends FragmentStatePagerAdapter {
	
	CalendarMainFragment mMain;
	
	public CalendarViewPagerAdapter(FragmentManager fm, CalendarMainFragment main) {
		super(fm);
		mMain = main;
	}
	
	@Override
	public Fragment getItem(int position) {
		return CalendarPagerFragment.create(position, mMain);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged discard and recreate every page instead of
		// keeping existing ones.
		return PagerAdapter.POSITION_NONE;
	}
	
	
	@Override
	public int getCount() {
		int start = LunarCalendar.getMinYear();
		int end = LunarCalendar.getMaxYear();
		// Twelve pages per year of the span, e.g. a range of 200 years gives 2400 pages.
		return (end - start) * 12;
	}
}
