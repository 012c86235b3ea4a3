/*
 * Shows the no-data view and triggers the business list's header refresh;
 * BusinessListResultHandler hides that view again when the list result arrives.
 */
package com.renterix.rausermobile;

import android.view.View;

class BusinessRefreshClickListener implements View.OnClickListener {
	final BusinessListActivity activity;
	
	BusinessRefreshClickListener(BusinessListActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.setNoDataVisible(true);
    	activity.businessList.triggerHeaderRefresh(0);
    }
}
