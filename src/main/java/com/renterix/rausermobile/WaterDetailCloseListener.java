/*
 * Click handler that closes the goods detail screen by finishing ActivityWaterDetail; it sets no
 * result.
 */
package com.renterix.rausermobile;

import android.view.View;

class WaterDetailCloseListener implements View.OnClickListener {
	final ActivityWaterDetail activity;

	WaterDetailCloseListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
