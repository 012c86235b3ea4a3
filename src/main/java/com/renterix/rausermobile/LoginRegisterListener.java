package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Despite the name, this click calls guestLogin.
 */
class LoginRegisterListener implements OnClickListener {

	final LoginActivity activity;

	LoginRegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guestLogin();
	}
}
