package com.renterix.rausermobile;

import android.view.View;

/**
 * Does nothing more than trigger a list refresh starting at 0.
 */
class PayonClearSelectionListener implements View.OnClickListener {
	final Charge_PayonActivity activity;
	PayonClearSelectionListener(Charge_PayonActivity activity){
		this.activity = activity;
	}
    public void onClick(View v) {
    	activity.listView.triggerHeaderRefresh(0);
	}
}
