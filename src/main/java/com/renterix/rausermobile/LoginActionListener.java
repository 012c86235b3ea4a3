package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the settings screen.
 */
class LoginActionListener implements OnClickListener {
	final LoginActivity activity;
	LoginActionListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openSettings();
	}
}
