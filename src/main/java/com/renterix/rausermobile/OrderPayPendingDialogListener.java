package com.renterix.rausermobile;

import android.content.DialogInterface;

/**
 * Dialog button handler with the same behaviour as OrderPaidDialogListener: any button finishes
 * the OrderCreateHandler's activity.
 */
class OrderPayPendingDialogListener implements DialogInterface.OnClickListener {
	final OrderCreateHandler handler;

	OrderPayPendingDialogListener(OrderCreateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
