/*
 * Routes any click on the view it is attached to into LoginActivity.setUserListVisible(false),
 * keeping only the activity reference it is given.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Only hides the saved-user list.
 */
class LoginUsernameClickListener implements OnClickListener {
	final LoginActivity activity;
	LoginUsernameClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.setUserListVisible(false);
	}
}
