/*
 * Lets the user pick a date and time to the minute on five wheels. onCreate parses an optional
 * "date" extra into the calendar field, then sets the month, year, hour, minute and day wheels
 * from it. updateDays rebuilds the day wheel from the current year and month, so it offers only
 * days that exist. The calendar carries the selected day from one updateDays call to the next.
 * returnResult sends all five values with result code 1 and finishes.
 */
package com.renterix.controls;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.renterix.controls.wheel.widget.WheelView;
import com.renterix.rausermobile.BaseActivity;
import com.renterix.rausermobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//精度到分钟

public class XDateByYYYYMMDDHHMM extends BaseActivity {
	/**
	 * Holds the current selection. updateDays reads its day of month and writes the year, month
	 * and day back.
	 */
	Calendar calendar;
	
	final int baseYear = 1000;
	/**
	 * The wheels are fields because the listeners built in onCreate are given only the activity.
	 */
	WheelView month_;
	WheelView year_;
	WheelView day_;
	WheelView hour_;
	WheelView minute_;
	
	void returnResult(int year, int month, int day,int hour,int minute) {
		Intent result = new Intent();
		result.putExtra("year", year);
		result.putExtra("month", month);
		result.putExtra("day", day);
		result.putExtra("hour", hour);
		result.putExtra("minute", minute);
		setResult(1, result);
		finish();
	}

	
	void updateDays(WheelView year, WheelView month, WheelView day) {
		// Day 1 first, so a day past the new month's end cannot roll the month over.
		int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year is the wheel index plus baseYear and the month is the 0-based month index, so
		// both wheels need their adapters before this runs.
		calendar.set(Calendar.YEAR, baseYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Example: day 31 is selected and a 30-day month is then chosen. maxday is 30, so the
		// calendar's day becomes 30.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(selectedDay, maxday));
		FormattedRangeAdapter adapter = new FormattedRangeAdapter(this, this,1, maxday, calendar.get(Calendar.DAY_OF_MONTH)-1,"%1$02d日");
		day.setViewAdapter(adapter);
		// Clamps the wheel's own index into the new range. Index 30 (day 31) with maxday 30 gives
		// min(30, 31) - 1 = 29.
		day.setCurrentItem(Math.min(maxday, day.getCurrentItem() + 1) - 1, true);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientation);
		
		setContentView(R.layout.xdate_yyyymmddhhmm);

		String date = getIntent().getStringExtra("date");
		
		calendar = Calendar.getInstance();
		// 若date为空，使用当前时间
		if (date!=null && !date.equals("")) {
			// Accepts '.' or '/' as separators, so "yyyy/MM/dd HH:mm" becomes "yyyy-MM-dd HH:mm".
			date = date.replace('.', '-').replace('/', '-');
			// Strings of 16 characters or fewer get seconds added to match the pattern. A
			// date-only string of 10 characters becomes "yyyy-MM-dd:00", which fails to parse and
			// leaves the current time.
			if(date!=null && date.length()<= 16){
				date += ":00";
			}
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date datetime = sdFormat.parse(date);
				calendar.setTime(datetime);
			} catch (Exception e) {
				// 解析失败时保留当前时间
			}
		}

		
		month_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmddhhmm_month);
		year_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmddhhmm_year);
		day_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmddhhmm_day);
		hour_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmddhhmm_hour);
		minute_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmddhhmm_minute);
		Button submit = (Button) findViewById(R.id.activity_date_select_yyyymmddhhmm_submit);
		HhmmChangeListener changeListener = new HhmmChangeListener(this);
		HhmmWheelListener wheelListener = new HhmmWheelListener(this);
		submit.setOnClickListener(new HhmmSubmitListener(this));
		
		
		// 显示月
		final String[] months = new String[] { "01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
		// The month wheel's index equals Calendar.MONTH, which is 0-based.
		int currentMonth = calendar.get(Calendar.MONTH);
		MonthNameAdapter mAdapter = new MonthNameAdapter(this, this, months, currentMonth);
		month_.setViewAdapter(mAdapter);
		month_.setCurrentItem(currentMonth);
		month_.setCyclic(true);
		// The change listener is attached only after the wheel's starting item is set. The year
		// wheel follows the same order below.
		month_.addChangingListener(changeListener);
		
		//显示年
		int y = calendar.get(Calendar.YEAR);
		// Uses the same clamp as the month picker: years are pinned to 1000..9999, and anything
		// above 9999 lands on 9998.
		if (y < baseYear) {
			y = baseYear;
		} else if (y > 9999) {
			y = 9998;
		}
		FormattedRangeAdapter yAdapter = new FormattedRangeAdapter(this, this, baseYear, 9999, y - baseYear, "%1$s年");
		year_.setViewAdapter(yAdapter);
		year_.setCurrentItem(y - baseYear);
		year_.setCyclic(true);
		year_.addChangingListener(changeListener);
		
		
		//显示时
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		// Hour and minute indices equal their values, because both ranges start at 0.
		FormattedRangeAdapter hAdapter = new FormattedRangeAdapter(this, this, 0, 23, h,"%1$02d点");
		hour_.setViewAdapter(hAdapter);
		hour_.setCurrentItem(h);
		hour_.setCyclic(true);

		
		//显示分
		int m = calendar.get(Calendar.MINUTE);
		FormattedRangeAdapter mAdapterIn = new FormattedRangeAdapter(this, this, 0, 59, m,"%1$02d分");
		minute_.setViewAdapter(mAdapterIn);
		minute_.setCurrentItem(m);
		minute_.setCyclic(true);

		
		
		//显示天
		updateDays(year_, month_, day_);
		day_.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day_.setCyclic(true);
		
		
		// Attached last, once every wheel holds its starting position.
		year_.addChangingListener(wheelListener);
		month_.addChangingListener(wheelListener);
		day_.addChangingListener(wheelListener);
		hour_.addChangingListener(wheelListener);
		minute_.addChangingListener(wheelListener);
	}
}
