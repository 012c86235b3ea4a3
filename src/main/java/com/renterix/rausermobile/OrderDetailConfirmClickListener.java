/*
 * Holds the MyOrderDetailActivity given at construction and ignores the clicked view, so the same
 * instance works for any control bound to it.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Forwards a click to the activity's confirmReceipt.
 */
class OrderDetailConfirmClickListener implements View.OnClickListener {
	final MyOrderDetailActivity activity;

	OrderDetailConfirmClickListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmReceipt();
	}
}
