/*
 * Handles the login web call result. It hides progress and, only when handleMessageAndShow accepts
 * the message, dispatches on the request code. Code 10 saves the user info before passing the data
 * to onLoginResponse. Code 20 only passes the data on, and any other code is ignored.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * 处理登录的回调
 */
class LoginHandler extends Handler {
	final LoginActivity activity;
	LoginHandler(LoginActivity activity){
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		if (activity.handleMessageAndShow(msg)) {
			Bundle bundle = msg.getData();
			WSResult result = bundle
					.getParcelable("CALL_WS_RESULT");
			if (result.requestCode == 10) {
				activity.saveUserInfo();
				activity.onLoginResponse(result.data);
			}else if (result.requestCode == 20) {
				activity.onLoginResponse(result.data);
			}
		}
	}
}
