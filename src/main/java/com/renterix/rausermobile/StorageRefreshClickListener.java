package com.renterix.rausermobile;

import android.view.View;

class StorageRefreshClickListener implements View.OnClickListener {
	final StorageActivity activity;

	StorageRefreshClickListener(StorageActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		// Hide the no-data view while the refresh runs.
		activity.setNoDataVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
