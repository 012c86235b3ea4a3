/*
 * Timer tick that posts an arg1 999 message to the activity's handler, so the countdown changes on
 * the handler's thread rather than on the timer thread.
 */
package com.renterix.rausermobile;

import android.os.Message;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {
	final RegisterUserActivity activity;

	RegisterCountdownTask(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 1;
		message.arg1 = 999;
		activity.responseHandler.sendMessage(message);
	}
}
