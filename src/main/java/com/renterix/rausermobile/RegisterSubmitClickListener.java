package com.renterix.rausermobile;

import android.view.View;

/**
 * 发送注册验证码
 */
class RegisterSubmitClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterSubmitClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		// The countdown starts only when loadUser returns true.
		if(activity.loadUser()){
			activity.startCountdown();
		}
	}

}
