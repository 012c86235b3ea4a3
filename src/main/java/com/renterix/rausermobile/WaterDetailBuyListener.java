/*
 * Click handler for the buy button on the goods detail screen, delegating to
 * ActivityWaterDetail.buyNow.
 */
package com.renterix.rausermobile;

import android.view.View;

class WaterDetailBuyListener implements View.OnClickListener {
	final ActivityWaterDetail activity;

	WaterDetailBuyListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buyNow();
	}
}
