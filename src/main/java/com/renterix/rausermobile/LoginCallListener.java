package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the saved-account list if closed, or closes it if open.
 */
class LoginCallListener implements OnClickListener {
	
	final LoginActivity activity;
	LoginCallListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.toggleUserList();
	}
}
