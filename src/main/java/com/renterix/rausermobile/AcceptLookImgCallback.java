/*
 * Relays each download progress report to AcceptLookImgActivity by posting a message to its
 * handler.
 */
package com.renterix.rausermobile;

import android.os.Message;

import com.renterix.util.DownloadCallback;

class AcceptLookImgCallback implements DownloadCallback {
	final AcceptLookImgActivity activity;
	AcceptLookImgCallback(AcceptLookImgActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onDownloadUpdate(boolean isComplete,
			int downloadSize, boolean isError, String downloadUrl) {
		try{
			Message msg = new Message();
			msg.arg1 = 222222;
			// obj is a three-string array: the size as text, "1" or "0" for the error flag, then
			// the URL; isComplete is not passed on.
			msg.obj = new String[]{downloadSize+"", isError ? "1" : "0", downloadUrl};
			activity.handler.sendMessage(msg);
		}catch(Exception ex){

        }
		return true;
	}

}
