/*
 * Handles request results for the detail screen: it hides progress, then binds the data of request
 * 1 when handleMessageAndShow accepts the message.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class TuanDetailHandler extends Handler {
	final ActivityTuanDetail activity;

	TuanDetailHandler(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Progress is hidden for every message, including ones that are not bound.
		activity.hideProgress();
		if (msg.arg1 == 1) {
			WSResult wsr = msg.getData().getParcelable("CALL_WS_RESULT");
			// The null check runs first, and handleMessageAndShow is called only for request code
			// 1.
			if (wsr != null && wsr.requestCode == 1 && activity.handleMessageAndShow(msg)) {
				activity.bindData(wsr.data);
			}
		}
	}
}
