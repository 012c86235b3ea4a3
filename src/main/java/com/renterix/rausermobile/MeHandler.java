/*
 * Handles web-service replies for MeActivity, acting only on a successful request code 10.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.api.LoginSession;
import com.renterix.util.WSResult;

class MeHandler extends Handler {
	final MeActivity activity;

	MeHandler(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// Progress is hidden for every result, before success is checked.
			activity.hideProgress();
			if (activity.handleMessageAndShow(msg)) {
				WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
				// Code 10 is the avatar update. On success the stored image name is saved, and the
				// cached user is re-read from LoginSession so it carries the new name.
				if (result.requestCode == 10) {
					LoginSession.setImgName(activity, activity.imgName);
					activity.user = LoginSession.getCustomer(activity);
					activity.showToast("头像已更新.");
				}
			}
		}
	}
}
