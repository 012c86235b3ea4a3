/*
 * Click handler that only finishes AddPropertyActivity; unlike the dismiss listener, it sets no
 * result code.
 */
package com.renterix.rausermobile;

import android.view.View;

class AddPropertyCancelListener implements View.OnClickListener {
	final AddPropertyActivity activity;

	AddPropertyCancelListener(AddPropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
