/*
 * Click handler that asks Charge_PayonActivity's listView to start a header refresh, whichever
 * view was clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Does nothing more than trigger a list refresh starting at 0.
 */
class PayonRefreshListener implements View.OnClickListener {
	final Charge_PayonActivity activity;
	PayonRefreshListener(Charge_PayonActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
    	activity.listView.triggerHeaderRefresh(0);
	}
}
