/*
 * Handles TuanActivity's web-service results when arg1 is 1 and both list views exist. Request
 * code 1 stops the tuan list's header refresh, parses accepted data with parseTuanData and calls
 * setNoDataVisible(false) whether or not the data was accepted. Request code 2 stops
 * classListView's header refresh and parses accepted data with parseClasses.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class TuanMessageHandler extends Handler {

	final TuanActivity activity;
	
	TuanMessageHandler(TuanActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 1) {
			if (activity.tuanListView != null && activity.classListView != null) {
				WSResult wsr = 
						msg.getData().getParcelable(
								"CALL_WS_RESULT");
				if (wsr != null) { 
					if(wsr.requestCode == 1) {
						activity.tuanListView.stopHeaderRefresh();

						if (activity.handleMessageAndShow(msg)) {									
							activity.parseTuanData(wsr.data);
						}
						
						activity.setNoDataVisible(false);												
					}
					else if (wsr.requestCode == 2) {
						activity.classListView.stopHeaderRefresh();
						
						if (activity.handleMessageAndShow(msg)) {
							activity.parseClasses(wsr.data);
						}
					}
				}
			}									
		}
	}

}
