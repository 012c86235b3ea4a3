/*
 * Receives web-service results for ActivityMerceVal on the UI thread and hides the progress
 * indicator on every message. When arg1 is 1 and the activity accepts the result, request code 1
 * shows the "评价成功" dialog with a confirm listener, and other request codes call showMessage.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class MerceValMessageHandler extends Handler {

	final ActivityMerceVal activity;
	
	MerceValMessageHandler(ActivityMerceVal act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		
		if (msg.arg1 == 1) {
			WSResult wsr = 
					msg.getData().getParcelable(
							"CALL_WS_RESULT");
			if (wsr != null) {
				if (activity.handleMessageAndShow(msg)) {
					MerceValConfirmListener listener = new MerceValConfirmListener(this);
					if(wsr.requestCode == 1) {
						activity.showDialog("评价成功", listener);						
					}
					else {
						activity.showMessage("");
					}
				}
			}
		}
	}

}
