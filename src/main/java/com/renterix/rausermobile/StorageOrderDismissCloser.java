/*
 * Dismiss listener that finishes the storage order creation activity whenever its dialog closes,
 * by button, back or cancel.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class StorageOrderDismissCloser implements DialogInterface.OnDismissListener {
	final StorageOrderCreateActivity activity;

	StorageOrderDismissCloser(StorageOrderCreateActivity act) {
		activity = act;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
