/*
 * Back button of the personal screen; a click finishes MeActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class MeBackClickListener implements View.OnClickListener {
	final MeActivity activity;

	MeBackClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
