/*
 * Closes the sliding menu when a class row is tapped, then shows the class for that row.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class TuanClassItemClickListener implements OnItemClickListener {

	final TuanActivity activity;
	
	TuanClassItemClickListener(TuanActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.slidingMenu.closeMenu();
		// The index passed is one less than the row: row 0 passes -1 and row 3 passes 2.
		activity.showClass(position - 1);
	}

}
