package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hides the user list, then calls loadUser.
 */
class LoginRetryListener implements OnClickListener {
	final LoginActivity activity;

	LoginRetryListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setUserListVisible(false);
		activity.loadUser();
	}
}
