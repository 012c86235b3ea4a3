/*
 * Forwards a tap on a home-screen row to MainActivity.openEntry, using the tapped position
 * directly as the ENTRIES index.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class MainEntryClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	MainEntryClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openEntry(position);
	}
}
