/*
 * Handler for PropertyInforActivity replies: an arg1 1 message ends the header refresh, and a
 * reply accepted by handleMessageAndShow with result code 1 and request code 10 is parsed, then
 * loadUser runs.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class PropertyInforMessageHandler extends Handler {
	final PropertyInforActivity activity;

	PropertyInforMessageHandler(PropertyInforActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.arg1 == 1) {

			activity.listView.stopHeaderRefresh();

			if (activity.handleMessageAndShow(msg)) {
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				if (result != null && result.resultCode == 1 && result.requestCode == 10) {
					// The order here is parseResponse, then loadUser, then hiding the no-data
					// view.
					activity.parseResponse(result.data);
					activity.loadUser();
					activity.setNoDataVisible(false);
				}
			}
		}
	}
}
