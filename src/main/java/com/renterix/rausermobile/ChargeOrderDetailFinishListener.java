/*
 * Click listener that closes its ChargeOrderDetailActivity by calling finish when the view is
 * tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeOrderDetailFinishListener implements View.OnClickListener {

	final ChargeOrderDetailActivity activity;

	ChargeOrderDetailFinishListener(ChargeOrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
