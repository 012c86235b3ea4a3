/*
 * Handles web-service replies for the history screen. An arg1 1 message with a result stops the
 * header refresh, and a successful request-code-10 reply is parsed into the history and refreshes
 * the empty view.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class ChargeHistoryHandler extends Handler {

	final Charge_HistoryActivity activity;
	
	ChargeHistoryHandler(Charge_HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.arg1 == 1) {
			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			if(result != null) {
				this.activity.historyList.stopHeaderRefresh();
				if(this.activity.handleMessageAndShow(msg)) {
					if(result.requestCode == 10) {
						this.activity.historyList.stopHeaderRefresh();
						this.activity.parseHistory(result.data);
						this.activity.updateEmptyView(false);
					}
				}
			}
		}
	}

}
