/*
 * Forwards each tap on its view to Charge_HistoryActivity.openDatePicker; the clicked view is not
 * read.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * This tap opens the date picker.
 */
class ChargeHistoryDateListener implements View.OnClickListener {

	final Charge_HistoryActivity activity;
	
	ChargeHistoryDateListener(Charge_HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.openDatePicker();
	}

}
