/*
 * Takes the save request's reply on the UI thread and always hides the progress indicator before
 * the activity judges the message and shows it.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

/**
 * An accepted save reply closes the editor with result 1.
 */
class UpdateBillHandler extends Handler {
	final UpdateBillActivity activity;

	UpdateBillHandler(UpdateBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		if (activity.handleMessageAndShow(msg)) {
			activity.setResult(1);
			activity.finish();
		}
	}
}
