/*
 * Click handler that toggles the right side of BusinessListActivity's sliding menu on every tap.
 */
package com.renterix.rausermobile;

import android.view.View;

class BusinessClassMenuClickListener implements View.OnClickListener {
	final BusinessListActivity activity;
	
	BusinessClassMenuClickListener(BusinessListActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	// Every tap on this view goes to slidingMenu; the view itself is not read.
    	activity.slidingMenu.toggleRightMenu();
    }
}
