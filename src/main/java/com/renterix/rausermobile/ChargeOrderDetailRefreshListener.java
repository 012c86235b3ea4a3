/*
 * Refresh tap on the order detail screen that asks the activity to fetch the order detail again.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeOrderDetailRefreshListener implements View.OnClickListener {

	final ChargeOrderDetailActivity activity;

	ChargeOrderDetailRefreshListener(ChargeOrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.fetchOrderDetail();
	}

}
