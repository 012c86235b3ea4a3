/*
 * Closes the saved-account list on click by calling setUserListVisible(false).
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class LoginHideListener implements OnClickListener {
	
	final LoginActivity activity;
	LoginHideListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setUserListVisible(false);
	}
}
