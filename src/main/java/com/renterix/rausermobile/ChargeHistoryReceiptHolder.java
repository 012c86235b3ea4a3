/*
 * Plain holder for one receipt row's icon and four text views. The activity reference is fixed at
 * construction and never read here.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one history receipt row, including its arrow icon.
 */
public class ChargeHistoryReceiptHolder {

	final Charge_HistoryActivity activity;
	
	public ChargeHistoryReceiptHolder(Charge_HistoryActivity activity) {
		this.activity = activity;
	}

	ImageView iconView;
	TextView objNamesText;
	TextView receiptNoText;
	TextView amountText;
	TextView dayText;
}
