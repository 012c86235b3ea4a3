/*
 * Click handler holding a StorageOrderCreateActivity; each click, from any view, calls
 * toggleOperateList and nothing else.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Toggles the operation list. StorageOrderPeriodClick performs the identical action.
 */
class StorageOrderOperateListClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderOperateListClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
