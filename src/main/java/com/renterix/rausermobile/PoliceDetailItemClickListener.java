/*
 * Item click listener for PoliceDetailActivity with an empty body, so tapping a row has no effect
 * here.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class PoliceDetailItemClickListener implements AdapterView.OnItemClickListener {
	final PoliceDetailActivity activity;

	PoliceDetailItemClickListener(PoliceDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
