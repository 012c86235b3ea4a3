/*
 * Click handler that opens Water_List_Activity from NearbyActivity, the same target as the water
 * entry of the service menu.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class NearbyWaterClickListener implements View.OnClickListener {
	final NearbyActivity activity;

	NearbyWaterClickListener(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, Water_List_Activity.class);
		activity.startActivity(intent);
	}
}
