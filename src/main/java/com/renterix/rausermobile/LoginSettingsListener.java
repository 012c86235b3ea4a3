/*
 * Calls LoginActivity.openSettings on a click; the clicked view is ignored and nothing else
 * changes here.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the settings screen.
 */
class LoginSettingsListener implements OnClickListener {
	final LoginActivity activity;
	LoginSettingsListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openSettings();
	}
}
