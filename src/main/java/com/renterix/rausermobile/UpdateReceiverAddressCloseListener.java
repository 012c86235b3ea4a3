/*
 * Back-button handler for the address form; finishing here drops unsaved input and sets no result
 * itself.
 */
package com.renterix.rausermobile;

import android.view.View;

class UpdateReceiverAddressCloseListener implements View.OnClickListener {
	final UpdateReceiverAddressActivity activity;

	UpdateReceiverAddressCloseListener(UpdateReceiverAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
