package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Only hides the saved-user list. Nothing is reloaded.
 */
class LoginRefreshListener implements OnClickListener {
	final LoginActivity activity;
	LoginRefreshListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.setUserListVisible(false);
	}
}
