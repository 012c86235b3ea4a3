/*
 * Opens AddPropertyActivity from PropertyInforActivity for a result under request code 1.
 * SINGLE_TOP reuses an AddPropertyActivity that is already on top instead of stacking a new one.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

class PropertyAddClickListener implements View.OnClickListener {
	final PropertyInforActivity activity;

	PropertyAddClickListener(PropertyInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, AddPropertyActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
