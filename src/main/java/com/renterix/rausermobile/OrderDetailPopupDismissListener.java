/*
 * Dismiss listener that finishes MyOrderDetailActivity, so dismissing the popup by any means also
 * closes the order detail screen.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class OrderDetailPopupDismissListener implements DialogInterface.OnDismissListener {
	final MyOrderDetailActivity activity;

	OrderDetailPopupDismissListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
