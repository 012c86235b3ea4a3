package com.renterix.rausermobile;

import android.view.View;

/**
 * Shows the no-data view, then starts refresh 0; the handler hides it once a result arrives.
 */
class PoliceListMoreClickListener implements View.OnClickListener {
	final PoliceListActivity activity;

	PoliceListMoreClickListener(PoliceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setNoDataVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
