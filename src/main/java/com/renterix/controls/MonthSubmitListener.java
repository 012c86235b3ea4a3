/*
 * On click, turns the year and month wheel positions into a year (the activity's baseYear plus the
 * item) and a month, and passes both to returnResult.
 */
package com.renterix.controls;

import android.view.View;

import com.renterix.controls.wheel.widget.WheelView;

class MonthSubmitListener implements View.OnClickListener {
	final XDateByYYYYMM activity;
	final WheelView year;
	final WheelView month;

	MonthSubmitListener(XDateByYYYYMM activity, WheelView year, WheelView month) {
		this.activity = activity;
		this.year = year;
		this.month = month;
	}

	@Override
	public void onClick(View v) {
		// 月份按 1 起返回
		activity.returnResult(activity.baseYear + year.getCurrentItem(), month.getCurrentItem() + 1);
	}
}
