/*
 * Click handler for the plus control; it asks the detail screen to raise the count by one.
 */
package com.renterix.rausermobile;

import android.view.View;

class WaterDetailIncrementListener implements View.OnClickListener {
	final ActivityWaterDetail activity;

	WaterDetailIncrementListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adjustCount(1);
	}
}
