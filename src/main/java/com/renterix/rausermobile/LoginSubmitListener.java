package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Despite its name, this click opens registration.
 */
class LoginSubmitListener implements OnClickListener {
	final LoginActivity activity;
	LoginSubmitListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openRegister();
	}
}
