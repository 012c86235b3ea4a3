package com.renterix.rausermobile;

import android.view.View;

/**
 * Only cancels a running download, if there is one.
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
    }
}
