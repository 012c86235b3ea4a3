package com.renterix.rausermobile;

import android.view.View;

/**
 * Tapping the no-data panel hides it, then asks the list for a header refresh, the same request
 * onCreate makes for the first load.
 */
class WaterListReloadListener implements View.OnClickListener {
	final Water_List_Activity activity;

	WaterListReloadListener(Water_List_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setNoDataVisible(true);
		activity.listView.triggerHeaderRefresh(0);
	}
}
