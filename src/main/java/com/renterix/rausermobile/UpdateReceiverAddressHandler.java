/*
 * Handles the address save reply. It acts only on messages whose arg1 is 1, hiding progress and
 * letting the activity judge the reply; other messages are ignored.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

class UpdateReceiverAddressHandler extends Handler {
	final UpdateReceiverAddressActivity activity;

	UpdateReceiverAddressHandler(UpdateReceiverAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			activity.hideProgress();
			if (activity.handleMessageAndShow(msg)) {
				activity.setResult(1);
				activity.finish();
			}
		}
	}
}
