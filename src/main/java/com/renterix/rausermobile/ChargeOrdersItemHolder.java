/*
 * View holder for one order row, kept in the row's tag so getView looks up its TextViews once.
 */
package com.renterix.rausermobile;

import android.widget.TextView;

class ChargeOrdersItemHolder {

	final ChargeOrdersAdapter adapter;
	
	ChargeOrdersItemHolder(ChargeOrdersAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView titleText;
	TextView orderNoText;
	TextView statusText;
	TextView amountText;
	TextView descText;
}
