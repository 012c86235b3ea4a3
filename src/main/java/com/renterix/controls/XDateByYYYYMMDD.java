/*
 * Lets the user pick a full date on year, month and day wheels. onCreate reads the optional
 * "orientation" and "date" extras and hands the three wheels and the raw date string to a
 * DateWheelController. It also attaches a submit listener to the same wheels. returnResult sends
 * the year, month and day back with result code 1 and finishes.
 */
package com.renterix.controls;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.renterix.controls.wheel.widget.WheelView;
import com.renterix.rausermobile.BaseActivity;
import com.renterix.rausermobile.R;

//精确到天

public class XDateByYYYYMMDD extends BaseActivity {
	/**
	 * Kept as a field so the controller stays referenced for as long as the activity lives.
	 */
	DateWheelController dateWheels;
	
	void returnResult(int year, int month, int day) {
		Intent result = new Intent();
		result.putExtra("year", year);
		result.putExtra("month", month);
		result.putExtra("day", day);
		setResult(1, result);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdate_yyyymmdd);
		
		int orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientation);
		
		
		// Passed on unparsed; it is null when the caller sends no date.
		String date = getIntent().getStringExtra("date");

		WheelView day_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_day);
		WheelView month_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_month);
		WheelView year_ = (WheelView) this.findViewById(R.id.activity_date_select_yyyymmdd_year);

		dateWheels = new DateWheelController(this, year_, month_, day_, date); 
				
		Button submit = (Button) findViewById(R.id.activity_date_select_yyyymmdd_submit);
		submit.setOnClickListener(new DateSubmitListener(this, year_, month_, day_));
		
	}

}
