/*
 * Opens the storage list for the tapped area after lowering the position by one, so position 1
 * opens area 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class StorageAreaItemClickListener implements AdapterView.OnItemClickListener {
	final StorageAreaListActivity activity;

	StorageAreaItemClickListener(StorageAreaListActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		activity.openStorage(i - 1);
	}
}
