/*
 * Does nothing until imageUrls is set and non-empty; then it shows entry 0, passing the tapped
 * view and index 0.
 */
package com.renterix.rausermobile;

import android.view.View;

/** Opens the detail's photo 1 once the reply has named it. */
class FirstImageClickListener implements View.OnClickListener {

	final MarketDetailActivity activity;

	FirstImageClickListener(MarketDetailActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.imageUrls != null && activity.imageUrls.length > 0) {
			activity.showImage(v, activity.imageUrls[0], 0);
		}
	}
}
