/*
 * Receives web-service results on the handler's thread and shows the listing only when the reply
 * matches and is accepted.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/** The reply with one listing's detail. */
class MarketDataHandler extends Handler {

	final MarketDetailActivity activity;

	MarketDataHandler(MarketDetailActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only messages with arg1 == 1 carry a result; all others are ignored.
		if (msg.arg1 == 1) {
			WSResult r = msg.getData().getParcelable("CALL_WS_RESULT");
			// The reply is shown only for request code 1, and only when handleMessageAndShow
			// accepts the message.
			if (r != null && r.requestCode == 1 && activity.handleMessageAndShow(msg)) {
				activity.showMarketData(r.data);
			}
		}
	}
}
