/*
 * Dismiss listener that exits the storage order creation activity after the dialog it watches is
 * dismissed for any reason.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class StorageOrderExitOnDismiss implements DialogInterface.OnDismissListener {
	final StorageOrderCreateActivity activity;

	StorageOrderExitOnDismiss(StorageOrderCreateActivity act) {
		activity = act;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
