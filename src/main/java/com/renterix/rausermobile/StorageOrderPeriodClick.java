package com.renterix.rausermobile;

import android.view.View;

/**
 * Only toggles the operation list, the same action as StorageOrderRefreshClick.
 */
class StorageOrderReloadClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderReloadClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
