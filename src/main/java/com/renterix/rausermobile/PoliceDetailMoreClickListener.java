package com.renterix.rausermobile;

import android.view.View;

/**
 * Shows the no-data view, then starts refresh 0; the handler hides it once a result arrives.
 */
class PoliceDetailMoreClickListener implements View.OnClickListener {
	final PoliceDetailActivity activity;

	PoliceDetailMoreClickListener(PoliceDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setNoDataVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
