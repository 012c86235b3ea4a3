/*
 * Opens the month picker on the current start year and month, passing 1 as the third argument
 * where EndTextClickListener passes 2.
 */
package com.renterix.controls;

import android.view.View;

/**
 * 选择开始月份
 */
class StartTextClickListener implements View.OnClickListener {
	final XDateByYYYYMMToDouble picker;

	StartTextClickListener(XDateByYYYYMMToDouble picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.launchPicker(picker.startYear, picker.startMonth, 1);
	}
}
