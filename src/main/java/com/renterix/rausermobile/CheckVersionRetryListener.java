package com.renterix.rausermobile;

import android.view.View;

/**
 * Cancels a running download, if there is one, and downloads again.
 */
class CheckVersionRetryListener implements View.OnClickListener {
	final CheckVersionActivity activity;
	CheckVersionRetryListener(CheckVersionActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        if(activity.apkDownloader != null)
        	activity.apkDownloader.cancel();
        if(activity.apkUrl != null)
        	activity.prepareInstall(activity.apkTitle, activity.apkUrl);
    }
}
