/*
 * Dismiss listener for the confirmed payment-success dialog, which finishes the storage order
 * activity behind the pay handler.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class PayResultDismissFinisher implements DialogInterface.OnDismissListener {
	final StorageOrderPayHandler handler;

	PayResultDismissFinisher(StorageOrderPayHandler outer) {
		handler = outer;
	}

	public void onDismiss(DialogInterface dialog) {
		handler.activity.finish();
	}
}
