/*
 * Holds its LoginActivity from construction and ignores the clicked view, so one instance could
 * serve several buttons.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * This click calls guestLogin.
 */
class LoginGuestListener implements OnClickListener {

	final LoginActivity activity;

	LoginGuestListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guestLogin();
	}
}
