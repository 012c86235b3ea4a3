/*
 * Click handler that closes the police screen by finishing its PoliceActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class PoliceCloseClickListener implements View.OnClickListener {
	final PoliceActivity activity;

	PoliceCloseClickListener(PoliceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
