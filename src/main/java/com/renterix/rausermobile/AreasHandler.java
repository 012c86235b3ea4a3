/*
 * On a reply with arg1 1, ends the areas list's header refresh. If handleMessageAndShow accepts
 * the reply, its data is parsed into areas; the request code is never checked.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class AreasHandler extends Handler {
	final AreasActivity activity;

	AreasHandler(AreasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			activity.listView.stopHeaderRefresh();
			if (activity.handleMessageAndShow(msg)) {
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				activity.parseAreas(result.data);
			}
		}
	}
}
