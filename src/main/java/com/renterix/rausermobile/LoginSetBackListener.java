/*
 * Finishes LoginSetActivity on a click; this listener saves no settings.
 */
package com.renterix.rausermobile;

import android.view.View;

class LoginSetBackListener implements View.OnClickListener {
	final LoginSetActivity activity;

	LoginSetBackListener(LoginSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
