/*
 * Main-thread handler for NearbyActivity that gets both web-service replies and pager ticks. A
 * reply with request code 10 that passes checkMessage is parsed into ads; any other message is
 * tested as a tick that advances the ad pager.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class NearbyMessageHandler extends Handler {
	final NearbyActivity activity;

	NearbyMessageHandler(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Progress is hidden for every message, ticks included.
		activity.hideProgress();
		WSResult wr = msg.getData().getParcelable("CALL_WS_RESULT");
		if (wr != null && wr.requestCode == 10) {
			StringBuilder error = new StringBuilder();
			if (activity.checkMessage(msg, error)) {
				activity.parseAds(wr.data);
				return;
			}
		}
		// 1024 is the periodic tick that advances the ad pager
		if (msg.arg1 == 1024 && activity.adViews != null && activity.adViews.size() > 0) {
			// Wraps round: with 3 ad views, index 2 becomes (2 + 1) % 3 = 0.
			activity.adIndex = (activity.adIndex + 1) % activity.adViews.size();
			activity.adPager.setCurrentItem(activity.adIndex);
		}
	}
}
