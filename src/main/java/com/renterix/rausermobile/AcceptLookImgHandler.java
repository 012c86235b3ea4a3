/*
 * Passes two kinds of messages to the owning activity: arg1 1 is a web-service reply and hides the
 * progress indicator, and arg1 222222 carries a String array of download progress.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class AcceptLookImgHandler extends Handler {

	final AcceptLookImgActivity activity;
	
	AcceptLookImgHandler(AcceptLookImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.arg1 == 1) {
			this.activity.hideProgress();
			if(this.activity.handleMessageAndShow(msg)) {
				// The result is read only after handleMessageAndShow returns true, and its data
				// field holds the image list.
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				if(this.activity.parseImageList(result.data)) {
				}
			}
		}else if(msg.arg1 == 222222) {
			String[] o = (String[])msg.obj;
			this.activity.handleDownloadProgress(o);
		}
	}

}
