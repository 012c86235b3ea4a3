/*
 * Click handler that closes the nearby screen by finishing the NearbyActivity it was built with.
 */
package com.renterix.rausermobile;

import android.view.View;

class NearbyCloseClickListener implements View.OnClickListener {
	final NearbyActivity activity;

	NearbyCloseClickListener(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
