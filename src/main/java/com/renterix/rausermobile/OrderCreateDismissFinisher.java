/*
 * Finishes the order-creation activity once the dialog it is attached to is dismissed, however it
 * closes.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class OrderCreateDismissFinisher implements DialogInterface.OnDismissListener {
	final ActivityCreateOrder order;

	OrderCreateDismissFinisher(ActivityCreateOrder outer) {
		order = outer;
	}

	public void onDismiss(DialogInterface dialog) {
		order.finish();
	}
}
