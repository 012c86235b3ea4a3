package com.renterix.rausermobile;

import android.view.View;

/**
 * A row's submit button posts the review.
 */
class BuyClickListener implements View.OnClickListener {
	final ActivityMerceVal activity;

	BuyClickListener(ActivityMerceVal activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadUser();
	}
}
