/*
 * Handles two kinds of messages for the registration screen. An arg1 1 message carries a
 * web-service reply: it hides the progress indicator and, if the activity accepts the reply,
 * routes it by requestCode to the register, project, SMS-code or verify handler. An arg1 999
 * message is a countdown tick from the timer task and updates the resend button.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class RegisterHandler extends Handler {
	final RegisterUserActivity activity;

	RegisterHandler(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.arg1 == 1) {
			activity.hideProgress();
			if (activity.handleMessageAndShow(msg)) {
				WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
				if (wsResult == null)
					return;

				// Request codes that match none of these branches are ignored.
				if (wsResult.requestCode == 2) {
					activity.handleRegisterResult(wsResult.data);
				} else if (wsResult.requestCode == 6666) {
					activity.handleProjectResult(wsResult.data);
				} else if (wsResult.requestCode == activity.VCODE_REQUEST_ID) {
					activity.handleSmsResult(wsResult.data);
				} else if (wsResult.requestCode == 1000) {
					activity.handleVerifyResult(wsResult.data);
				}
			}
		} else if (msg.arg1 == 999) {
			// After a reset to 60, the tick that brings the count from 1 to 0 resets it to 60,
			// cancels the timer and re-enables the button as "重新获取"; ticks that leave it above
			// zero show text such as "59秒后重发".
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0
					&& activity.countdownTimer != null) {
				activity.countdownSeconds = 60;
				activity.countdownTimer.cancel();
				activity.countdownTimer = null;

				activity.getCodeButton.setTextColor(activity.getResources()
						.getColor(R.color.main_color));

				activity.getCodeButton.setEnabled(true);
				activity.getCodeButton.setClickable(true);
				activity.getCodeButton.setText("重新获取");
			} else {
				activity.getCodeButton.setText((new StringBuilder(String.valueOf(activity.countdownSeconds)).append("秒后重发")).toString());
			}
		}
	}
}
