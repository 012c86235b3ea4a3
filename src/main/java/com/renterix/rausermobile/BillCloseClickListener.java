/*
 * Closes the bill screen by finishing the owning BillActivity when the attached view is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class BillCloseClickListener implements View.OnClickListener {
	final BillActivity activity;
	
	BillCloseClickListener(BillActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.finish();
    }
}
