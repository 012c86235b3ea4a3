/*
 * Click handler that opens JoinInActivity from the NearbyActivity it holds.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class NearbyJoinClickListener implements View.OnClickListener {
	final NearbyActivity activity;

	NearbyJoinClickListener(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// SINGLE_TOP reuses JoinInActivity when it is already on top of the task instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, JoinInActivity.class);
		activity.startActivity(intent);
	}
}
