/*
 * Button handler of the date picker: on click it turns the current positions of the three wheels
 * into a year, month and day and passes them to the activity's returnResult. The wheels are read
 * at click time and nothing is stored.
 */
package com.renterix.controls;

import android.view.View;

import com.renterix.controls.wheel.widget.WheelView;

class DateSubmitListener implements View.OnClickListener {
	final XDateByYYYYMMDD activity;
	final WheelView year;
	final WheelView month;
	final WheelView day;

	DateSubmitListener(XDateByYYYYMMDD activity, WheelView year, WheelView month, WheelView day) {
		this.activity = activity;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public void onClick(View v) {
		// Wheel item 0 is year 1000; month and day are returned 1-based.
		activity.returnResult(1000 + year.getCurrentItem(), month.getCurrentItem() + 1, day.getCurrentItem() + 1);
	}
}
