/*
 * Reports a cancelled update dialog to the checker's listener with a true first flag, a false
 * second flag and no version, URL or message.
 */
package com.renterix.api;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final VersionChecker checker;
	
	CancelClickListener(VersionChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if (this.checker.listener != null) {
			this.checker.listener.onResult(true, false, null, null, null);
		}
	}
}
