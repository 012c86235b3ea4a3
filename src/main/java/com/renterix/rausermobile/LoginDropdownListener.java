/*
 * The open-or-closed decision lives in LoginActivity.toggleUserList; this listener keeps no state
 * of its own.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the saved-account list if closed, or closes it if open.
 */
class LoginDropdownListener implements OnClickListener {
	
	final LoginActivity activity;
	LoginDropdownListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.toggleUserList();
	}
}
