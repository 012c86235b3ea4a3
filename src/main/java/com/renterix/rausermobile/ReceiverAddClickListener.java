/*
 * Click handler that opens the address editor in "add" mode with index 0, whereas edit clicks pass
 * the tapped row's index.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * 添加收货地址
 */
class ReceiverAddClickListener implements View.OnClickListener {
	final ReceiverAddressActivity activity;

	ReceiverAddClickListener(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		activity.openAddressEditor(0, "add");
	}
}
