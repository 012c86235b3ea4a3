/*
 * Each message first stops the header refresh; only arg1 1 replies that the activity accepts are
 * passed on, with wsResult.data going to parseAreaList.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class StorageAreaHandler extends Handler {
	final StorageAreaListActivity activity;

	StorageAreaHandler(StorageAreaListActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs before the arg1 check, so the refresh indicator stops even for other message kinds
		// and for rejected replies.
		activity.listView.stopHeaderRefresh();
		
		if (msg.arg1 == 1) {
			if (activity.handleMessageAndShow(msg)) {
				WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
				if (wsResult == null) {
					return;
				}

				activity.parseAreaList(wsResult.data);
			}
		}
	}
}
