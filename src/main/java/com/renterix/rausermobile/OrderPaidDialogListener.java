/*
 * Dialog button handler that finishes the activity held by the given OrderCreateHandler, whichever
 * button was pressed.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class OrderPaidDialogListener implements DialogInterface.OnClickListener {
	final OrderCreateHandler handler;

	OrderPaidDialogListener(OrderCreateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
