/*
 * Click handler for the minus control; it asks the detail screen to lower the count by one.
 */
package com.renterix.rausermobile;

import android.view.View;

class WaterDetailDecrementListener implements View.OnClickListener {
	final ActivityWaterDetail activity;

	WaterDetailDecrementListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adjustCount(-1);
	}
}
