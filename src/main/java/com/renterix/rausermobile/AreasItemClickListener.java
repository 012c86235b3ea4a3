/*
 * Passes the tapped row of the areas list to AreasActivity.returnSelection.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class AreasItemClickListener implements AdapterView.OnItemClickListener {
	final AreasActivity activity;

	AreasItemClickListener(AreasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting one turns list row 1 into data index 0; row 0 gives -1.
		activity.returnSelection(position - 1);
	}
}
