/*
 * Calls LoginSetActivity.saveSettings on a click; the listener keeps no state beyond the activity.
 */
package com.renterix.rausermobile;

import android.view.View;

class LoginSetSaveListener implements View.OnClickListener {
	final LoginSetActivity activity;

	LoginSetSaveListener(LoginSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveSettings();
	}
}
