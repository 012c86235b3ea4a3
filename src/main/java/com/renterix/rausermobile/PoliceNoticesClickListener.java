/*
 * Holds the PoliceActivity and ignores the clicked view, so several controls can share one
 * instance.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Opens the police notice list through openPoliceList.
 */
class PoliceNoticesClickListener implements View.OnClickListener {
	final PoliceActivity activity;

	PoliceNoticesClickListener(PoliceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openPoliceList();
	}
}
