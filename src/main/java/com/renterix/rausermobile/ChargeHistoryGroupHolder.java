package com.renterix.rausermobile;

import android.widget.TextView;

/**
 * Holds the title and amount views of one history group row.
 */
public class ChargeHistoryGroupHolder {

	final Charge_HistoryActivity activity;
	
	public ChargeHistoryGroupHolder(Charge_HistoryActivity activity) {
		this.activity = activity;
	}

	TextView titleText;
	TextView amountText;
}
