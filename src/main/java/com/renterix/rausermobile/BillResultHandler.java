/*
 * Receives web-service results for the bill screen, acting only on messages whose arg1 is 1 while
 * the list view exists. It stops the header refresh. When a CALL_WS_RESULT is present and
 * handleMessageAndShow accepts the message, it hands the result data to a new BillLoadTask with
 * action 1 to save it; otherwise it resets the empty view.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class BillResultHandler extends Handler {
	final BillActivity activity;
	
	BillResultHandler(BillActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 == 1) {
        	if (activity.listView != null) {
        		activity.listView.stopHeaderRefresh();
        		WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
            	if (wsResult != null && activity.handleMessageAndShow(msg)) {
            		new BillLoadTask(activity).execute(1, wsResult.data);
            	} else {
                	activity.updateEmptyView(false);
                }
        	}
        }
    }
}
