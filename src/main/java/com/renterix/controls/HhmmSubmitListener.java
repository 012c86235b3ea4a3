/*
 * On click, returns the five wheel positions: year as baseYear plus item, month and day 1-based,
 * and hour and minute taken directly as item numbers.
 */
package com.renterix.controls;

import android.view.View;

class HhmmSubmitListener implements View.OnClickListener {
	final XDateByYYYYMMDDHHMM activity;

	HhmmSubmitListener(XDateByYYYYMMDDHHMM activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnResult(activity.baseYear + activity.year_.getCurrentItem(),
				activity.month_.getCurrentItem() + 1, activity.day_.getCurrentItem() + 1,
				activity.hour_.getCurrentItem(), activity.minute_.getCurrentItem());
	}
}
