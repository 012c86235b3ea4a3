package com.renterix.rausermobile;

import android.view.View;

/**
 * Submit tap; it calls submitOrder on the create-order screen.
 */
class ChargeCreateOrderSubmitListener implements View.OnClickListener {
	
	final ChargeCreateOrderActivity activity;

	ChargeCreateOrderSubmitListener(ChargeCreateOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitOrder();
	}

}
