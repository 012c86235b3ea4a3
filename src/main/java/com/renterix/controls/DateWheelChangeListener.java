/*
 * Shared by the year and month wheels of DateWheelController: any change to either wheel rebuilds
 * the day wheel through updateDays, whatever the old and new values are.
 */
package com.renterix.controls;

import com.renterix.controls.wheel.widget.OnWheelChangedListener;
import com.renterix.controls.wheel.widget.WheelView;

class DateWheelChangeListener implements OnWheelChangedListener {
	final DateWheelController controller;

	DateWheelChangeListener(DateWheelController controller) {
		this.controller = controller;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		controller.updateDays();
	}
}
