/*
 * Click handler that passes the tap to AddPropertyActivity.submit; the clicked view is not read.
 */
package com.renterix.rausermobile;

import android.view.View;

class AddPropertySubmitClickListener implements View.OnClickListener {
	final AddPropertyActivity activity;

	AddPropertySubmitClickListener(AddPropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
