/*
 * Handles the water list reply. For arg1 1 and request code 1, it stops the header refresh and
 * parses the list only if the activity accepts the message. It then recomputes the no-data panel
 * whether or not the reply was accepted.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class WaterListHandler extends Handler {
	final Water_List_Activity activity;

	WaterListHandler(Water_List_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			WSResult wsr = msg.getData().getParcelable("CALL_WS_RESULT");
			if (wsr != null && wsr.requestCode == 1) {
				activity.listView.stopHeaderRefresh();
				if (activity.handleMessageAndShow(msg)) {
					activity.parseWaterList(wsr.data);
				}
				activity.setNoDataVisible(false);
			}
		}
	}
}
