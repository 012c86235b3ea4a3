/*
 * Register button handler that passes control straight to the activity's doRegister.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 注册
 */
class RegisterSubmitClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterSubmitClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.doRegister();
	}
}
