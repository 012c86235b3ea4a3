/*
 * Handles arg1 1 web-service replies for DBsActivity: it stops the header refresh and, when
 * handleMessageAndShow reports success, refreshes the project data.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

/**
 * On a successful reply the project list is parsed before showCachedProjects runs.
 */
class DBsHandler extends Handler {
	final DBsActivity activity;
	DBsHandler(DBsActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(msg.arg1 == 1){//WSResult
			// If the list view is not set yet, the reply is dropped without any result handling.
			if(activity.listView != null){
				activity.listView.stopHeaderRefresh();
				if(activity.handleMessageAndShow(msg)){
					WSResult res = msg.getData().getParcelable("CALL_WS_RESULT");
					activity.parseDbs(res.data);
					activity.showCachedProjects();
				}
			}	
    	}
	}
}
