/*
 * Fills a WheelView with a run of consecutive numbers: item i shows minValue + i through the
 * format string. WheelView.setViewAdapter reads getItemsCount and every getItemText once, up
 * front.
 */
package com.renterix.controls;

import android.app.Activity;
import android.content.Context;

import com.renterix.controls.wheel.widget.WheelViewAdapter;

/**
 * Wheel items min..max (inclusive), each shown as String.format(format, value), e.g. "%1$02d日".
 * current is the item the picker opens on.
 */
class FormattedRangeAdapter implements WheelViewAdapter {
	final int minValue;
	final int maxValue;
	final String format;

	FormattedRangeAdapter(Activity activity, Context context, int minValue, int maxValue, int current, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range, e.g. 1..31 gives 31 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItemText(int index) {
		return String.format(format, minValue + index);
	}
}
