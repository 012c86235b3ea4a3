/*
 * Closes ModifyPwdActivity when the success dialog is dismissed, however the dialog was closed.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class ModifyPwdDismissListener implements DialogInterface.OnDismissListener {
	final ModifyPwdActivity activity;

	ModifyPwdDismissListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
