package com.renterix.rausermobile;

import android.view.View;

/**
 * Opens the date picker. No recalculation happens in this listener itself.
 */
class StorageOrderRecalcClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderRecalcClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openDatePicker();
	}
}
