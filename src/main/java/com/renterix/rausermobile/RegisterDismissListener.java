/*
 * When the dialog closes, the registration activity sets result code 1 and then finishes.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class RegisterDismissListener implements DialogInterface.OnDismissListener {
	final RegisterUserActivity activity;

	RegisterDismissListener(RegisterUserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		activity.setResult(1);
		activity.finish();
	}
}
