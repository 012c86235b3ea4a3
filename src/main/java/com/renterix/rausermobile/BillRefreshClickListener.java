/*
 * Calls updateEmptyView(true) and triggers the bill list's header refresh from code;
 * BillResultHandler or BillLoadTask later call updateEmptyView(false).
 */
package com.renterix.rausermobile;

import android.view.View;

class BillRefreshClickListener implements View.OnClickListener {
	final BillActivity activity;
	
	BillRefreshClickListener(BillActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.updateEmptyView(true);
    	activity.listView.triggerHeaderRefresh(0);
    }
}
