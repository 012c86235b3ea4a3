/*
 * Dispatches CheckVersionActivity messages by arg1 and passes the String[] from obj on: 1 hides
 * the progress and handles the version check, 2 handles download progress, and any other value is
 * ignored.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

class CheckVersionHandler extends Handler {
	final CheckVersionActivity activity;
	CheckVersionHandler(CheckVersionActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.arg1 == 1){
			//检查版本回调
			activity.hideProgress();
			final String[] vals = (String[])msg.obj;
			activity.handleVersionCheck(vals);
		}
		else if(msg.arg1 == 2){
			//版本下载
			final String[] vals = (String[])msg.obj;
			activity.handleDownloadProgress(vals);
		}
	}
}
