/*
 * Dismiss listener for the pending-confirmation payment dialog, which finishes the storage order
 * activity behind the pay handler.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class PayPendingDismissFinisher implements DialogInterface.OnDismissListener {
	final StorageOrderPayHandler handler;

	PayPendingDismissFinisher(StorageOrderPayHandler outer) {
		handler = outer;
	}

	public void onDismiss(DialogInterface dialog) {
		handler.activity.finish();
	}
}
