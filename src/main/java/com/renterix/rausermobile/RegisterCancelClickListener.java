/*
 * Closes the registration screen without setting a result, unlike the dialog-dismiss path, which
 * sets result 1.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 取消，关闭
 */
class RegisterCancelClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterCancelClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
