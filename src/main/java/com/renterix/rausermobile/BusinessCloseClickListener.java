/*
 * Closes the business list screen by finishing the owning BusinessListActivity when the attached
 * view is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class BusinessCloseClickListener implements View.OnClickListener {
	final BusinessListActivity activity;
	
	BusinessCloseClickListener(BusinessListActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.finish();
    }
}
