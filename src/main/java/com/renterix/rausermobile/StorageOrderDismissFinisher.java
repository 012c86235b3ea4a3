/*
 * Dismiss listener that ends the storage order creation activity as soon as the dialog it is set
 * on goes away.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class StorageOrderDismissFinisher implements DialogInterface.OnDismissListener {
	final StorageOrderCreateActivity activity;

	StorageOrderDismissFinisher(StorageOrderCreateActivity act) {
		activity = act;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
