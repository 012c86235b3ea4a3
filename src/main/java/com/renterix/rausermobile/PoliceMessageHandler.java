/*
 * Handler for PoliceActivity that, on an arg1 1 message whose result has request code 1, ends the
 * header refresh, parses the reply into activity.responseJson and redraws the adapter.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

import org.json.JSONObject;
import org.json.JSONTokener;

class PoliceMessageHandler extends Handler {
	final PoliceActivity activity;

	PoliceMessageHandler(PoliceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.arg1 == 1 && activity.listView != null) {
			activity.listView.stopHeaderRefresh();

			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			if (result != null && result.requestCode == 1) {
				if (activity.handleMessageAndShow(msg)) {
					// A parse failure leaves responseJson unchanged; any exception in this block
					// shows the error toast instead.
					try {
						JSONTokener jsonTokener = new JSONTokener(result.data);
						activity.responseJson = new JSONObject(jsonTokener);

						activity.adapter.notifyDataSetChanged();
					} catch (Exception e) {
						activity.showToast("数据出错.");
					}
				}
			}
		}
	}
}
