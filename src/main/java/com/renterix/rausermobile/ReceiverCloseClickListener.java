/*
 * Click handler that closes the address screen by finishing its activity without setting a result.
 */
package com.renterix.rausermobile;

import android.view.View;

class ReceiverCloseClickListener implements View.OnClickListener {
	final ReceiverAddressActivity activity;

	ReceiverCloseClickListener(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
