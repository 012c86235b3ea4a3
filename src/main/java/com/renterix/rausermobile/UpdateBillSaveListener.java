/*
 * Click handler for the save control; it hands off to UpdateBillActivity.saveBill, which does all
 * the work.
 */
package com.renterix.rausermobile;

import android.view.View;

class UpdateBillSaveListener implements View.OnClickListener {
	final UpdateBillActivity activity;

	UpdateBillSaveListener(UpdateBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveBill();
	}
}
