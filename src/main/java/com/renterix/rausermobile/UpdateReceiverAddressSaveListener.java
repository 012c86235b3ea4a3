/*
 * Click handler for the title bar's save text; it forwards to saveAddress, which validates before
 * any request is sent.
 */
package com.renterix.rausermobile;

import android.view.View;

class UpdateReceiverAddressSaveListener implements View.OnClickListener {
	final UpdateReceiverAddressActivity activity;

	UpdateReceiverAddressSaveListener(UpdateReceiverAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveAddress();
	}
}
