/*
 * Click listener that cancels the activity's APK download if a downloader exists, and otherwise
 * does nothing.
 */
package com.renterix.rausermobile;

import android.view.View;

class CheckVersionCancelListener implements View.OnClickListener {
	final CheckVersionActivity activity;
	CheckVersionCancelListener(CheckVersionActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
		if(activity.apkDownloader != null)
			activity.apkDownloader.cancel();
    }
}
