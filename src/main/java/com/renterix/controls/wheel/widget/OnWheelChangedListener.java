/*
 * WheelView passes itself along with the item indices before and after the change.
 */
package com.renterix.controls.wheel.widget;

/**
 * Told each time the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
