/*
 * Click handler that closes the police list screen by finishing its PoliceListActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class PoliceListCloseClickListener implements View.OnClickListener {
	final PoliceListActivity activity;

	PoliceListCloseClickListener(PoliceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
