package com.renterix.rausermobile;

import android.view.View;

/**
 * Forwards a click to the activity's cancelOrder.
 */
class OrderDetailPrimaryClickListener implements View.OnClickListener {
	final MyOrderDetailActivity activity;

	OrderDetailPrimaryClickListener(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelOrder();
	}
}
