/*
 * Back-button handler for PayTypeActivity. It only calls finish, so the caller receives whatever
 * result the activity last set.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Closes the pay type screen, returning the choice made there.
 */
class PayTypeFinishListener implements View.OnClickListener {

	final PayTypeActivity activity;

	PayTypeFinishListener(PayTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
