/*
 * Routes web-service replies back to MyMarketActivity on the thread whose looper the handler uses.
 * Only messages with arg1 of 1 that carry a CALL_WS_RESULT parcel are acted on.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/** Replies for MyMarketActivity: 1 my listings, 2 a delete, 3 a reply. */
class MyMarketHandler extends Handler {

	final MyMarketActivity activity;

	MyMarketHandler(MyMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			WSResult r = msg.getData().getParcelable("CALL_WS_RESULT");
			if (r == null) {
				return;
			}
			if (r.requestCode == 1) {
				// The pull-down refresh is stopped before the reply is checked, so it ends even
				// when the reply is an error.
				activity.marketList.stopHeaderRefresh();
				if (activity.handleMessageAndShow(msg)) {
					activity.parseMarketData(r.data);
				}
			} else if (activity.handleMessageAndShow(msg)) {
				// A delete or a reply changed my listings: load them again.
				activity.resetCommentInput();
				activity.marketList.triggerHeaderRefresh(0);
			}
		}
	}
}
