/*
 * Change listener for the date-time picker with an empty onChanged, so attaching it to a wheel
 * triggers nothing when that wheel turns.
 */
package com.renterix.controls;

import com.renterix.controls.wheel.widget.OnWheelChangedListener;
import com.renterix.controls.wheel.widget.WheelView;

/**
 * Keeps no state: submit reads all five wheels.
 */
class HhmmWheelListener implements OnWheelChangedListener {
	final XDateByYYYYMMDDHHMM activity;

	HhmmWheelListener(XDateByYYYYMMDDHHMM activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
}
