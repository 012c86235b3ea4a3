/*
 * Handler for PoliceDetailActivity replies: it hides progress for every message, and for arg1 1
 * ends the header refresh and passes the web-service result to parseResponse once
 * handleMessageAndShow accepts it.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class PoliceDetailMessageHandler extends Handler {
	final PoliceDetailActivity activity;

	PoliceDetailMessageHandler(PoliceDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();

		if (msg.arg1 == 1 && activity.listView != null) {
			activity.listView.stopHeaderRefresh();

			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			if (result != null) {
				if (activity.handleMessageAndShow(msg)) {
					activity.parseResponse(result.data);
				}
				// Runs for any non-null result, whether or not it was accepted.
				activity.setNoDataVisible(false);
			}
		}
	}
}
