package com.renterix.rausermobile;

import android.view.View;

class StorageRefreshClickListener implements View.OnClickListener {
	final StorageActivity activity;

	StorageRefreshClickListener(StorageActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		// Show the no-data view before the pull refresh starts.
		activity.setNoDataVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
