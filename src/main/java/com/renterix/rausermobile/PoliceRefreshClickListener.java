package com.renterix.rausermobile;

import android.view.View;

/**
 * Reloads the police list through openPoliceList.
 */
class PoliceRefreshClickListener implements View.OnClickListener {
	final PoliceActivity activity;

	PoliceRefreshClickListener(PoliceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openPoliceList();
	}
}
