/*
 * Passes FileDownloader updates to CheckVersionActivity.updateHandler, so that
 * handleDownloadProgress shows them.
 */
package com.renterix.rausermobile;

import android.os.Message;

import com.renterix.util.DownloadCallback;

/**
 * Posts download progress as arg1 2 with [progress, error flag, error message]. downloading is not
 * forwarded.
 */
class CheckVersionDownloadCallback implements DownloadCallback {
	final CheckVersionActivity activity;
	CheckVersionDownloadCallback(CheckVersionActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onDownloadUpdate(boolean downloading,
			int progress, boolean error, String errorMsg) {
		try{
			Message msg = new Message();
			msg.arg1 = 2;
			// For example, 45% with no error is sent as {"45", "0", errorMsg}.
			msg.obj = new String[]{progress+"", error ? "1" : "0", errorMsg};
			// Any exception while posting, such as a null handler, is ignored.
			activity.updateHandler.sendMessage(msg);
		}catch(Exception ex){

        }
		// Always returns true.
		return true;
	}

}
