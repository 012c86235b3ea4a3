/*
 * Click listener that finishes the storage order activity without setting a result.
 */
package com.renterix.rausermobile;

import android.view.View;

class StorageOrderCloseClick implements View.OnClickListener {
	final StorageOrderCreateActivity activity;

	StorageOrderCloseClick(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
