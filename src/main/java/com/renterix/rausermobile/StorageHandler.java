/*
 * Every message hides the progress indicator and stops the header refresh; accepted arg1 1 replies
 * then have their data passed to parseSellList.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class StorageHandler extends Handler {
	final StorageActivity activity;

	StorageHandler(StorageActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		activity.listView.stopHeaderRefresh();
		if (msg.arg1 == 1) {
			if (activity.handleMessageAndShow(msg)) {
				WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
				if (wsResult == null) {
					return;
				}

				activity.parseSellList(wsResult.data);
			}
		}
	}
}
