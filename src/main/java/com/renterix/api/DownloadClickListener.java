/*
 * Closes the update dialog and hands the download details to the checker's listener.
 */
package com.renterix.api;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
	
	private final String message;	
	final VersionChecker checker;
		
	DownloadClickListener(VersionChecker checker, String message) {
		this.checker = checker;
		this.message = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (this.checker.listener != null) {
			// The name is the static latestVersion prefixed with RAMobile_, passed with
			// downloadUrl and the dialog's message text.
			this.checker.listener.onResult(true, true, "RAMobile_" + 
					VersionChecker.latestVersion, VersionChecker.downloadUrl, this.message);
		}
	}

}
