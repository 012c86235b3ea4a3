/*
 * Handles only messages with arg1 1. It stops the header refresh and, when handleMessageAndShow
 * accepts the message, saves the result's data through saveDecisions. Either way it then updates
 * the empty view.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * 决策列表消息处理
 */
class DecisionHandler extends Handler {
	final DecisionActivity activity;

	DecisionHandler(DecisionActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			// A null list means the screen's views are not set up yet, so the message is ignored.
			if (activity.listView != null) {
				activity.listView.stopHeaderRefresh();
				if (activity.handleMessageAndShow(msg)) {
					WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
					activity.saveDecisions(result.data);
				}
				activity.setEmptyVisible(false);
			}
		}
	}
}
