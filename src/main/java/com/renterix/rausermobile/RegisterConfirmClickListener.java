/*
 * Click handler for the next-step button; all it does is ask the activity to check the entered
 * verification code.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 进入下一步
 */
class RegisterConfirmClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterConfirmClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.checkVerifyCode();
	}
}
