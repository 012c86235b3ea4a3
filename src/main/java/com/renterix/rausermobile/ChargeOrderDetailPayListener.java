/*
 * Holds the order detail activity given at construction and forwards every click to it, whatever
 * view was tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Tap starts payment through payByAlipay.
 */
class ChargeOrderDetailPayListener implements View.OnClickListener {

	final ChargeOrderDetailActivity activity;

	ChargeOrderDetailPayListener(ChargeOrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.payByAlipay();
	}

}
