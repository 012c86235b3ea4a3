package com.renterix.rausermobile;

import android.view.View;

/**
 * Toggles the operation list. StorageOrderReloadClick performs the identical action.
 */
class StorageOrderRefreshClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderRefreshClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
