/*
 * Reload handler for Charge_PayonActivity. Unlike PayonRefreshListener, it calls updateEmptyView
 * before triggering the list's header refresh.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * The empty view is updated with true before the list refresh starts.
 */
class PayonReloadListener implements View.OnClickListener {
	final Charge_PayonActivity activity;
	PayonReloadListener(Charge_PayonActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
    	activity.updateEmptyView(true);
		
		activity.listView.triggerHeaderRefresh(0);
	}
}
