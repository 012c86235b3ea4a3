package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one history entry row, including its status icon.
 */
public class ChargeHistoryChildHolder {

	final Charge_HistoryActivity activity;
	
	public ChargeHistoryChildHolder(Charge_HistoryActivity activity) {
		this.activity = activity;
	}

	ImageView iconView;
	TextView statusText;
	TextView orderNoText;
	TextView dateText;
	TextView amountText;
}
