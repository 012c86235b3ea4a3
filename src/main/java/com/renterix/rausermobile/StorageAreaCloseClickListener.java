/*
 * Close button for the storage-area list; it finishes its activity without setting a result.
 */
package com.renterix.rausermobile;

import android.view.View;

class StorageAreaCloseClickListener implements View.OnClickListener {
	final StorageAreaListActivity activity;

	StorageAreaCloseClickListener(StorageAreaListActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View paramView) {
		activity.finish();
	}
}
