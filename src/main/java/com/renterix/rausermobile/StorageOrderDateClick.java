/*
 * Click handler for StorageOrderCreateActivity that ignores the view and calls the activity's
 * openDatePicker.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Opens the date picker.
 */
class StorageOrderDateClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderDateClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openDatePicker();
	}
}
