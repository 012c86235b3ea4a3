/*
 * Passes web-service results for the bulletin detail screen to handleMessageAndShow, only for
 * messages whose arg1 is 1 and that carry a CALL_WS_RESULT parcel; the method's return value is
 * not used.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class BulletinDetailResultHandler extends Handler {
	final BulletinDetailActivity activity;
	
	BulletinDetailResultHandler(BulletinDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 == 1) {
        	WSResult wsResult = msg.getData().getParcelable("CALL_WS_RESULT");
        	if (wsResult != null) activity.handleMessageAndShow(msg);
        }
    }
}
