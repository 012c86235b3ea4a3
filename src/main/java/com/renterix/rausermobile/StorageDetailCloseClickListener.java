/*
 * Close button for the storage detail screen; it finishes that activity and does nothing else.
 */
package com.renterix.rausermobile;

import android.view.View;

class StorageDetailCloseClickListener implements View.OnClickListener {
	final StorageDetailActivity activity;

	StorageDetailCloseClickListener(StorageDetailActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View paramView) {
		activity.finish();
	}
}
