/*
 * Click listener that closes its ChargeCreateOrderActivity by calling finish when the view is
 * tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeCreateOrderFinishListener implements View.OnClickListener {

	final ChargeCreateOrderActivity activity;
	
	ChargeCreateOrderFinishListener(ChargeCreateOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
