/*
 * Closing the saved-account list first keeps it from staying open while login runs; the view
 * argument is not used.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hides the user list, then calls login.
 */
class LoginButtonListener implements OnClickListener {
	final LoginActivity activity;

	LoginButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setUserListVisible(false);
		activity.login();
	}
}
