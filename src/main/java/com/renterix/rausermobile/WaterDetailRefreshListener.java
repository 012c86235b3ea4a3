package com.renterix.rausermobile;

import android.view.View;

class WaterDetailRefreshListener implements View.OnClickListener {
	final ActivityWaterDetail activity;

	WaterDetailRefreshListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buyNow();
	}
}
