/*
 * Forwards this click to openEasyLogin on the login activity and does nothing else.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class LoginForgotListener implements OnClickListener {
	final LoginActivity activity;
	LoginForgotListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openEasyLogin();
	}
}
