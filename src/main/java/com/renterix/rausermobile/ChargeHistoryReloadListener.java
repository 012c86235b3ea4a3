/*
 * Reload tap on the history screen. It updates the empty view with true, then triggers the history
 * list's header refresh with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeHistoryReloadListener implements View.OnClickListener {

	final Charge_HistoryActivity activity;
	
	ChargeHistoryReloadListener(Charge_HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.updateEmptyView(true);
		this.activity.historyList.triggerHeaderRefresh(0);
	}

}
