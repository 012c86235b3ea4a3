/*
 * Remembers the row position given at bind time and, on click, asks the storage activity to open
 * the images for that position.
 */
package com.renterix.rausermobile;

import android.view.View;

class StorageImageClickListener implements View.OnClickListener {
	final StorageAdapter adapter;
	private final int position;
	
	StorageImageClickListener(StorageAdapter _adapter, int position){
		adapter = _adapter;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		adapter.activity.openImages(position);
	}
}
