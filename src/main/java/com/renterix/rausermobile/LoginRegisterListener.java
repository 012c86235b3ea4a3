/*
 * Delegates the click to openRegister on the login activity and keeps no state besides that
 * activity.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * This click opens registration.
 */
class LoginRegisterListener implements OnClickListener {
	final LoginActivity activity;
	LoginRegisterListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openRegister();
	}
}
