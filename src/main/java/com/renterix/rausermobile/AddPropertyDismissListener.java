/*
 * When its dialog is dismissed, AddPropertyActivity finishes with result code 1.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class AddPropertyDismissListener implements DialogInterface.OnDismissListener {
	final AddPropertyActivity activity;

	AddPropertyDismissListener(AddPropertyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The result must be set before finish for the caller to receive code 1.
		activity.setResult(1);
		activity.finish();
	}
}
