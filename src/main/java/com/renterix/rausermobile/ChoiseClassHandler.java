/*
 * Handles web-service replies for ChoiseClassActivity: it stops the header refresh, lets
 * handleMessageAndShow judge the result, and parses the class data only on success with
 * requestCode 2.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class ChoiseClassHandler extends Handler {
	final ChoiseClassActivity activity;
	ChoiseClassHandler(ChoiseClassActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(msg.arg1 == 1){//WSResult
			if(activity.listView != null){
				activity.listView.stopHeaderRefresh();
				if(activity.handleMessageAndShow(msg)){
					WSResult res = msg.getData().getParcelable("CALL_WS_RESULT");
					if(res != null && res.requestCode == 2)
						activity.parseClasses(res.data);
				}
			}	
    	}
	}
}
