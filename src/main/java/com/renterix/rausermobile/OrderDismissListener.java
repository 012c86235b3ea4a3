/*
 * Finishes the order-creation activity whenever the dialog this listener is attached to is
 * dismissed, however the dismissal happens.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class OrderDismissListener implements DialogInterface.OnDismissListener {
	final ActivityCreateOrder activity;

	OrderDismissListener(ActivityCreateOrder _activity) {
		activity = _activity;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {
		activity.finish();
	}
}
