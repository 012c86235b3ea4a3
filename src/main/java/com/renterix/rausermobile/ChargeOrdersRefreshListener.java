/*
 * Refresh tap on the orders screen that triggers the order list's header refresh with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeOrdersRefreshListener implements View.OnClickListener {

	final ChargeOrdersActivity activity;

	ChargeOrdersRefreshListener(ChargeOrdersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.orderList.triggerHeaderRefresh(0);
	}

}
