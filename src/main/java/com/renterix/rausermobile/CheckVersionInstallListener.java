/*
 * Installs the downloaded package when Install is tapped. Before prepareInstall has created a
 * downloader, the tap does nothing.
 */
package com.renterix.rausermobile;

import android.view.View;

class CheckVersionInstallListener implements View.OnClickListener {
	final CheckVersionActivity activity;
	CheckVersionInstallListener(CheckVersionActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.apkDownloader != null)
			activity.apkDownloader.openDownloadedFile();
	}
}
