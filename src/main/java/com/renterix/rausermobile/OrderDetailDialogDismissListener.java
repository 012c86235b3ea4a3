/*
 * Dismiss listener that finishes MyOrderDetailActivity, so closing the dialog by any means also
 * closes the order detail screen.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class OrderDetailDialogDismissListener implements DialogInterface.OnDismissListener {

	final MyOrderDetailActivity activity;

	OrderDetailDialogDismissListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
