/*
 * Handles replies posted to AccountActivity. Every reply with arg1 1 ends the header refresh and
 * hides the empty view. Only a request-1 result that handleMessageAndShow accepts is saved.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * Stores an accepted prepayment list (request 1) in the cache and reloads the list from it.
 */
class AccountHandler extends Handler {
	final AccountActivity activity;

	AccountHandler(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			activity.listView.stopHeaderRefresh();
			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			// Short-circuit order: a null or other-request result is never shown, and reload runs
			// only when saveCache returns true.
			if (result != null && result.requestCode == 1 && activity.handleMessageAndShow(msg)) {
				if (activity.saveCache(result.data)) {
					activity.reload();
				}
			}
			activity.setEmptyVisible(false);
		}
	}
}
