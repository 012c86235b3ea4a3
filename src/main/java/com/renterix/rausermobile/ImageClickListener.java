/*
 * Keeps the review activity passed in, though neither it nor the tapped view is ever read.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * A goods picture on the review screen; a tap does nothing.
 */
class ImageClickListener implements View.OnClickListener {
	final ActivityMerceVal activity;

	ImageClickListener(ActivityMerceVal activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
