/*
 * Dispatches web-service replies to MarketActivity by request code. Each branch stops its own
 * refresh header before checking success, so the spinner never stays on after a failed call.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * Replies for MarketActivity: 1 the market list (its classes come along in CObj), 2 the class
 * list, 3 a comment.
 */
class MarketHandler extends Handler {

	final MarketActivity activity;

	MarketHandler(MarketActivity act) {
		activity = act;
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
				// The list header stops whether or not the call succeeded, and the empty view is
				// updated in both cases.
				activity.marketList.stopHeaderRefresh();
				if (activity.handleMessageAndShow(msg)) {
					activity.parseMarketData(r.data);
					// Categories are read from the same list reply and passed with false; a reply
					// to a category-only request passes true.
					activity.loadCategories(r.data, false);
				}
				activity.updateEmptyView(false);
			} else if (r.requestCode == 2) {
				activity.classListView.stopHeaderRefresh();
				if (activity.handleMessageAndShow(msg)) {
					activity.loadCategories(r.data, true);
				}
			} else if (r.requestCode == 3) {
				if (activity.handleMessageAndShow(msg)) {
					// The new comment is appended to the listing at activity.selectedIndex.
					activity.appendComment(activity.selectedIndex);
				}
			}
		}
	}
}
