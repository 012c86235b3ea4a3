package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail of the tapped order.
 */
class ChargeOrdersItemClickListener implements AdapterView.OnItemClickListener {
	
	final ChargeOrdersActivity activity;

	ChargeOrdersItemClickListener(ChargeOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has a header row, so shift the position back by one
		int newIdx = position - 1;
		// A tap on the header row itself, position 0, opens no order.
		if(newIdx < 0) {
			return;
		}
		this.activity.openOrderDetail(newIdx);
	}

}
