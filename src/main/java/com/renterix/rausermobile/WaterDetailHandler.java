/*
 * Handles the goods-detail reply. Progress is hidden for every message, but the detail loads only
 * when arg1 is 1, the result parcel carries request code 1 and the activity accepts the message.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class WaterDetailHandler extends Handler {
	final ActivityWaterDetail activity;

	WaterDetailHandler(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		if (msg.arg1 == 1) {
			WSResult wsr = msg.getData().getParcelable("CALL_WS_RESULT");
			if (wsr != null && wsr.requestCode == 1 && activity.handleMessageAndShow(msg)) {
				activity.loadDetail(wsr.data);
			}
		}
	}
}
