/*
 * Click handler holding a StorageOrderCreateActivity whose single action, for any clicked view, is
 * toggleOperateList.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Only toggles the operation list, the same action as StorageOrderOperateListClick.
 */
class StorageOrderPeriodClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderPeriodClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
