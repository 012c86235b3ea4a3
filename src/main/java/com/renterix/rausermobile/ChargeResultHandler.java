/*
 * Hides the progress indicator for every message, then, when handleMessageAndShow accepts the
 * message, parses its CALL_WS_RESULT data as the charge overview.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class ChargeResultHandler extends Handler {
	final ChargeActivity activity;
	
	ChargeResultHandler(ChargeActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.hideProgress();
        if (activity.handleMessageAndShow(msg)) {
        	WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
        	activity.parseOverview(wsResult.data);
        }
    }
}
