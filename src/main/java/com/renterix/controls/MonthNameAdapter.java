/*
 * Adapter that hands the given label array straight to the wheel: the item count is the array
 * length and item i is the i-th label.
 */
package com.renterix.controls;

import android.app.Activity;
import android.content.Context;

import com.renterix.controls.wheel.widget.WheelViewAdapter;

/**
 * Wheel of the given month names ("01月".."12月"); current is the item the picker opens on.
 */
class MonthNameAdapter implements WheelViewAdapter {
	final String[] items;

	MonthNameAdapter(Activity activity, Context context, String[] items, int current) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItemText(int index) {
		// No bounds check here; WheelView only asks for indices 0..length-1.
		return items[index];
	}
}
