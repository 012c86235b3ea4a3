/*
 * Click handler that does the same as PoliceDetailRefreshClickListener, but for
 * PoliceListActivity: setNoDataVisible(true), then a header refresh at 0.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Hides the no-data view, then starts refresh 0; the handler shows it again if no rows arrive.
 */
class PoliceListRefreshClickListener implements View.OnClickListener {
	final PoliceListActivity activity;

	PoliceListRefreshClickListener(PoliceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setNoDataVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
