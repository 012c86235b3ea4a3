/*
 * Turns the version-check result into an arg1 1 message for the handler, packing both flags as
 * "1"/"0" strings followed by the server version, the APK URL and the description.
 */
package com.renterix.rausermobile;

import android.os.Message;

import com.renterix.api.ResultCallback;

class CheckVersionCallback implements ResultCallback {
	final CheckVersionActivity activity;
	CheckVersionCallback(CheckVersionActivity activity){
		this.activity = activity;
	}
	@Override
	public void onResult(boolean forcedUpdate, boolean isUpdate,
			String serverVersion, String apkUrl, String description) {
		if(activity.updateHandler != null){
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = new String[]{forcedUpdate ? "1" : "0", isUpdate ? "1" : "0", serverVersion, apkUrl, description};
			activity.updateHandler.sendMessage(msg);
		}
	}
}
