/*
 * Routes web-service results for the business screen, for messages whose arg1 is 1, by the
 * result's requestCode. A business-list result stops that list's header refresh, is parsed when
 * handleMessageAndShow accepts it, and then hides the no-data view either way; a class-list result
 * stops its own refresh and is parsed on acceptance. Messages arriving while either list view is
 * null are dropped.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class BusinessListResultHandler extends Handler {
	final BusinessListActivity activity;
	
	BusinessListResultHandler(BusinessListActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 == 1) {
        	if (activity.businessList == null || activity.classList == null) return;
        	WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
        	if (wsResult != null) {
        		// 1: business list, 2: class list
        		if (wsResult.requestCode == 1) {
        			activity.businessList.stopHeaderRefresh();
        			if (activity.handleMessageAndShow(msg)) {
        				activity.parseBusinessList(wsResult.data);
        			}
        			activity.setNoDataVisible(false);
				} else if (wsResult.requestCode == 2) {
					activity.classList.stopHeaderRefresh();
					if (activity.handleMessageAndShow(msg)) {
            			activity.parseClassList(wsResult.data);
            		}
				}
        	}
        }
    }
}
