/*
 * Close button handler that finishes the storage list activity.
 */
package com.renterix.rausermobile;

import android.view.View;

class StorageCloseClickListener implements View.OnClickListener {
	final StorageActivity activity;

	StorageCloseClickListener(StorageActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
