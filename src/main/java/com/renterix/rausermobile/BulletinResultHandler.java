/*
 * Handles web-service results for the bulletin list. The progress indicator is hidden for every
 * message before any check. For messages whose arg1 is 1 it stops the header refresh, parses the
 * result data only when handleMessageAndShow accepts it, and resets the empty view whether or not
 * parsing ran.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class BulletinResultHandler extends Handler {
	final BulletinActivity activity;
	
	BulletinResultHandler(BulletinActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.hideProgress();
        if (msg.arg1 == 1) {
        	if (activity.listView != null) {
        		activity.listView.stopHeaderRefresh();
            	WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
            	if (wsResult != null) {
            		if (activity.handleMessageAndShow(msg)) activity.parseBulletins(wsResult.data);
                    activity.updateEmptyView(false);
            	}
        	}
            
        }
    }
}
