/*
 * Manual refresh button that shows the empty view and then starts the list's header refresh with
 * argument 0, the same call the load task makes after an empty successful load.
 */
package com.renterix.rausermobile;

import android.view.View;

class ReceiverRefreshClickListener implements View.OnClickListener {
	final ReceiverAddressActivity activity;

	ReceiverRefreshClickListener(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.setEmptyViewVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
