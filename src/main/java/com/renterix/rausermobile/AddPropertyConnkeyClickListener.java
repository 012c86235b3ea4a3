/*
 * Click handler that opens AddPropertyActivity's project picker; the clicked view is not read.
 */
package com.renterix.rausermobile;

import android.view.View;

class AddPropertyConnkeyClickListener implements View.OnClickListener {
	final AddPropertyActivity activity;

	AddPropertyConnkeyClickListener(AddPropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openProjectPicker();
	}
}
