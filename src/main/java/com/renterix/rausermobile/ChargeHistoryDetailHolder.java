/*
 * Plain holder with package-level view fields. Its activity reference is set once and never read
 * here.
 */
package com.renterix.rausermobile;

import android.widget.TextView;

/**
 * Holds the fee name and amount views of one history detail row.
 */
public class ChargeHistoryDetailHolder {

	final Charge_HistoryActivity activity;
	
	public ChargeHistoryDetailHolder(Charge_HistoryActivity activity) {
		this.activity = activity;
	}

	TextView titleText;
	TextView amountText;
}
