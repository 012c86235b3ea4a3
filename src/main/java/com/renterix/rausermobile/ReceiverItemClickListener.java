/*
 * Passes the tapped row to the activity's returnSelectedAddress after lowering the position by
 * one, so position 1 picks address 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class ReceiverItemClickListener implements AdapterView.OnItemClickListener {
	final ReceiverAddressActivity activity;

	ReceiverItemClickListener(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.returnSelectedAddress(position - 1);
	}
}
