/*
 * Click handler for MarketDetailActivity's second picture that passes the clicked view,
 * imageUrls[1] and index 1 to showImage.
 */
package com.renterix.rausermobile;

import android.view.View;

/** Opens the detail's photo 2 once the reply has named it. */
class SecondImageClickListener implements View.OnClickListener {

	final MarketDetailActivity activity;

	SecondImageClickListener(MarketDetailActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// At least two URLs are needed; with a null array or a single URL the click does nothing.
		if (activity.imageUrls != null && activity.imageUrls.length > 1) {
			activity.showImage(v, activity.imageUrls[1], 1);
		}
	}
}
