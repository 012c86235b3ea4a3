/*
 * Forwards a click to ActivityMerceVal.submitReview. It keeps no per-row state, so the click
 * carries nothing about the row.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * A row's submit button posts the review.
 */
class MerceValSubmitListener implements View.OnClickListener {
	final ActivityMerceVal activity;

	MerceValSubmitListener(ActivityMerceVal activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitReview();
	}
}
