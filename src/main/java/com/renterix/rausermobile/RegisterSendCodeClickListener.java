/*
 * Click handler for RegisterUserActivity's verification-code control. The view argument is unused,
 * and everything is decided by the activity's sendVerifyCode.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 发送注册验证码
 */
class RegisterSendCodeClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	RegisterSendCodeClickListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		// The countdown starts only when sendVerifyCode returns true.
		if(activity.sendVerifyCode()){
			activity.startCountdown();
		}
	}

}
