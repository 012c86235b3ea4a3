/*
 * Submit button of the two-date picker; reading the selections is left entirely to the activity's
 * submit method.
 */
package com.renterix.controls;

import android.view.View;

class DoubleDateSubmitListener implements View.OnClickListener {
	final XDateByYYYYMMDDToDouble activity;

	DoubleDateSubmitListener(XDateByYYYYMMDDToDouble activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
