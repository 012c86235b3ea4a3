package com.renterix.rausermobile;

import android.view.View;

/**
 * Tap starts payment through payByAlipay and does not reload.
 */
class ChargeOrderDetailReloadListener implements View.OnClickListener {

	final ChargeOrderDetailActivity activity;

	ChargeOrderDetailReloadListener(ChargeOrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.payByAlipay();
	}

}
