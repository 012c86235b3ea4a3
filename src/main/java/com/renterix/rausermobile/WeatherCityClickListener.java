/*
 * Passes a tap on the weather screen's title button to WeatherActivity.openCity. The listener
 * holds the activity it was built with.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * The title's 城市 button picks another city.
 */
class WeatherCityClickListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherCityClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCity();
	}
}
