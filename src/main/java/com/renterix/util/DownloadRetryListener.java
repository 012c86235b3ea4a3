/*
 * Dialog button handler that deletes the existing local file, resets progress and clears started,
 * so the one-shot guard in startDownload lets the same downloader fetch the file again.
 */
package com.renterix.util;

import android.content.DialogInterface;

import java.io.File;

class DownloadRetryListener implements
	DialogInterface.OnClickListener {

	final FileDownloader downloader;

	DownloadRetryListener(FileDownloader downloader) {
		this.downloader = downloader;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Delete current local file
		downloader.targetFile.delete();
		downloader.targetFile = new File(downloader.saveDir, 
			downloader.fileName + downloader.fileExtension);
		downloader.progress = 0;

		// Download again
		downloader.shouldDownload = true;
		downloader.started = false;
		downloader.start();
	}

}
