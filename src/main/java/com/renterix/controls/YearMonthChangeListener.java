/*
 * Holds the month picker activity; onChanged takes no action for any wheel or value, so turning
 * the year or month wheel changes nothing else.
 */
package com.renterix.controls;

import com.renterix.controls.wheel.widget.OnWheelChangedListener;
import com.renterix.controls.wheel.widget.WheelView;

/**
 * The month picker has no day wheel, so a change needs no update; submit reads the wheels.
 */
class YearMonthChangeListener implements OnWheelChangedListener {
	final XDateByYYYYMM activity;

	YearMonthChangeListener(XDateByYYYYMM activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
}
