/*
 * Opens the location of the business at the row position fixed when the listener was built,
 * through the adapter's activity.
 */
package com.renterix.rausermobile;

import android.view.View;

class BusinessItemAddressClickListener implements View.OnClickListener {
	final BusinessListAdapter adapter;
	private final int position;
	
	BusinessItemAddressClickListener(BusinessListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
    public void onClick(View v) {
		adapter.activity.openLocation(position);
    }
}
