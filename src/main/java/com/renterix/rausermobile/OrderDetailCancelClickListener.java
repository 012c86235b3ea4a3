/*
 * Holds the MyOrderDetailActivity given at construction and ignores the clicked view, so one
 * instance can serve any number of controls.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Forwards a click to the activity's cancelOrder.
 */
class OrderDetailCancelClickListener implements View.OnClickListener {
	final MyOrderDetailActivity activity;

	OrderDetailCancelClickListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelOrder();
	}
}
