/*
 * Lets the user pick a year and a month on two wheels and returns them to the caller. onCreate
 * reads the optional "orientation", "year" and "month" extras, falling back to the current date.
 * It clamps them into the wheels' ranges and attaches the adapters, a shared change listener and a
 * submit listener. returnResult sends the values back with result code 1 and closes the activity.
 */
package com.renterix.controls;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.renterix.controls.wheel.widget.WheelView;
import com.renterix.rausermobile.BaseActivity;
import com.renterix.rausermobile.R;

import java.util.Calendar;

//精确到月

public class XDateByYYYYMM extends BaseActivity {

	/**
	 * Package-private, so helpers in this package can end the picker. XDateByYYYYMMToDouble checks
	 * for result code 1.
	 */
	void returnResult(int year, int month) {
		Intent result = new Intent();
		result.putExtra("year", year);
		result.putExtra("month", month);
		setResult(1, result);
		finish();
	}

	
	/**
	 * A year's item index on the year wheel is the year minus this base, so 1500 sits at index
	 * 500.
	 */
	final int baseYear = 1000;
	Calendar calendar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdate_yyyymm);
		
		int orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientation);

		calendar = Calendar.getInstance();
		int year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
		// The "month" extra is 1-based. Subtracting one gives the 0-based wheel index, so an extra
		// of 1 selects the first entry.
		int month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH) + 1) - 1;

		WheelView month_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymm_month);
		WheelView year_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymm_year);
		Button submit = (Button) findViewById(R.id.activity_date_select_yyyymm_submit);
		submit.setOnClickListener(new MonthSubmitListener(this, year_, month_));
		
		//月控件加载
		final String[] months = new String[] { "01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};

		// A month out of range is pinned to the first or last entry instead of failing.
		if(month < 0){
			month = 0;
		}else if(month > 11){
			month = 11;
		}
		
		MonthNameAdapter mAdapter = new MonthNameAdapter(this, this, months, month);
		month_.setViewAdapter(mAdapter);
		month_.setCurrentItem(month);
		month_.setCyclic(true);
		

		// Keeps the year inside the wheel's 1000..9999 range. Any year above 9999 lands on 9998.
		if (year < baseYear) {
			year = baseYear;
		} else if (year > 9999) {
			year = 9998;
		}

		FormattedRangeAdapter tAdapter = new FormattedRangeAdapter(this, this, baseYear, 9999, year - baseYear, "%1$s年");
		year_.setViewAdapter(tAdapter);
		year_.setCurrentItem(year - baseYear);
		year_.setCyclic(true);
		
		YearMonthChangeListener changeListener = new YearMonthChangeListener(this);
		year_.addChangingListener(changeListener);
		month_.addChangingListener(changeListener);

		
	}
}
