/*
 * Starts the bill editor in add mode when its view is clicked, passing index 0 with the "add"
 * action.
 */
package com.renterix.rausermobile;

import android.view.View;

class BillAddClickListener implements View.OnClickListener {
	final BillActivity activity;
	
	BillAddClickListener(BillActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		activity.openBillEditor(0, "add");
    }
}
