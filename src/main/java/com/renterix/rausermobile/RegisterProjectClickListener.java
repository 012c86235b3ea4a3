/*
 * Passes every click, whatever its source view, to RegisterUserActivity's openProjectPicker.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 选择项目
 */
class RegisterProjectClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterProjectClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.openProjectPicker();
	}
}
