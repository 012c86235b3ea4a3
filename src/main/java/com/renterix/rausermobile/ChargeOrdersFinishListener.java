/*
 * Click listener that closes its ChargeOrdersActivity by calling finish when the view is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeOrdersFinishListener implements View.OnClickListener {

	final ChargeOrdersActivity activity;

	ChargeOrdersFinishListener(ChargeOrdersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
