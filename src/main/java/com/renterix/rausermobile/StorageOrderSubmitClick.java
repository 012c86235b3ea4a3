/*
 * Submit button handler for StorageOrderCreateActivity that chooses its action from the activity's
 * order field, treating null and an empty string alike.
 */
package com.renterix.rausermobile;

import android.view.View;

class StorageOrderSubmitClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderSubmitClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// With no order yet, one is submitted. Otherwise result 1 is set and payment starts again.
		if (activity.order == null || activity.order.equals("")) {
			activity.submitOrder();
		} else {
			// Result 1 is recorded before payment starts, so it is what the caller receives when
			// this screen finishes.
			activity.setResult(1);
			activity.startPay();
		}
	}
}
