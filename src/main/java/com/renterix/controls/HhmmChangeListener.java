/*
 * On every change, passes the date-time picker's year, month and day wheels to its updateDays,
 * ignoring which wheel moved and the old and new values.
 */
package com.renterix.controls;

import com.renterix.controls.wheel.widget.OnWheelChangedListener;
import com.renterix.controls.wheel.widget.WheelView;

/**
 * A new year or month rebuilds the day wheel.
 */
class HhmmChangeListener implements OnWheelChangedListener {
	final XDateByYYYYMMDDHHMM activity;

	HhmmChangeListener(XDateByYYYYMMDDHHMM activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.updateDays(activity.year_, activity.month_, activity.day_);
	}
}
