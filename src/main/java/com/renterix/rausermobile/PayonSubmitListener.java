/*
 * Click listener that starts order creation by calling startCreateOrder on Charge_PayonActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class PayonSubmitListener implements View.OnClickListener {
	final Charge_PayonActivity activity;
	PayonSubmitListener(Charge_PayonActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
		activity.startCreateOrder();
	}
}
