/*
 * Dialog button handler for an already-present file. It reports the file to the download callback
 * as complete at 100%, then opens it unless the callback returns true to claim the event.
 */
package com.renterix.util;

import android.content.DialogInterface;

class DownloadOpenListener implements DialogInterface.OnClickListener {

	final FileDownloader downloader;

	DownloadOpenListener(FileDownloader downloader) {
		this.downloader = downloader;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Forward the notification
		if (downloader.callback != null) {
			downloader.progress = 100;
			if (downloader.callback.onDownloadUpdate(false, downloader.progress, false, null))
				return;
		}
		
		// Open downloaded file
		downloader.openDownloadedFile();
	}

}
