/*
 * Receives web-service replies for the address screen. A reply flagged arg1 == 1 ends the header
 * refresh and, when the activity accepts it, hands the raw result to a ReceiverLoadTask for
 * caching and display.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class ReceiverAddressHandler extends Handler {
	final ReceiverAddressActivity activity;

	ReceiverAddressHandler(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			if (activity.listView != null) {
				activity.listView.stopHeaderRefresh();

				WSResult wsResult = msg.getData().getParcelable(
						"CALL_WS_RESULT");
				// Mode 1 makes the load task save wsResult.data to the cache; a missing result, or
				// one the activity rejects, only hides the empty view.
				if (wsResult != null && activity.handleMessageAndShow(msg)) {
					ReceiverLoadTask loadTask = new ReceiverLoadTask(activity);
					loadTask.execute(new Object[] { Integer.valueOf(1),	wsResult.data });
				} else {
					activity.setEmptyViewVisible(false);
				}
			}
		}
	}
}
