/*
 * Click handler that closes the police detail screen by finishing its PoliceDetailActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class PoliceDetailCloseClickListener implements View.OnClickListener {
	final PoliceDetailActivity activity;

	PoliceDetailCloseClickListener(PoliceDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
