/*
 * Receives the result of the version request on the checker's handler and passes it to
 * parseResponse or to the listener.
 */
package com.renterix.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class VersionCheckHandler extends Handler {
	
	final VersionChecker checker;
	
	VersionCheckHandler(VersionChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		int what = msg.arg1;
		if(what == 1){
			Bundle bundle = msg.getData();
			WSResult wsResult = bundle.getParcelable("CALL_WS_RESULT");
			// Any resultCode other than 1 reports failure, with the returned data as the error
			// text.
			if (wsResult.resultCode == 1) {
				this.checker.parseResponse(wsResult.data);
			}
			else {
				if (this.checker.listener != null) {
					this.checker.listener.onResult(false, false, null, null, wsResult.data);
				}
			}
		}
	}
}
