/*
 * Dispatches on arg1: 999 is a countdown tick and 1 a finished request. For a request, progress is
 * hidden, and when handleMessageAndShow accepts the message, only requestCode 10 (the login call)
 * goes on to onLoginResponse.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class EasyLoginHandler extends Handler {
	final EasyLoginActivity activity;

	EasyLoginHandler(EasyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 999) {
			activity.tick();
		} else if (msg.arg1 == 1) {
			activity.hideProgress();
			if (activity.handleMessageAndShow(msg)) {
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				if (result.requestCode == 10) {
					activity.onLoginResponse(result.data);
				}
			}
		}
	}
}
