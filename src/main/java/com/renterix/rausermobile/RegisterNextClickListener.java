package com.renterix.rausermobile;

import android.view.View;

/**
 * 进入下一步
 */
class RegisterNextClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterNextClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.doRegister();
	}
}
