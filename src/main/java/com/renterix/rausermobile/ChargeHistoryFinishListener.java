/*
 * Click listener that closes its Charge_HistoryActivity by calling finish when the view is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeHistoryFinishListener implements View.OnClickListener {

	final Charge_HistoryActivity activity;
	
	ChargeHistoryFinishListener(Charge_HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
