/*
 * Click handler that closes the bill editor by finishing UpdateBillActivity; it saves nothing and
 * sets no result.
 */
package com.renterix.rausermobile;

import android.view.View;

class UpdateBillCloseListener implements View.OnClickListener {
	final UpdateBillActivity activity;

	UpdateBillCloseListener(UpdateBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
