/*
 * Shifts the tapped position down by one before it indexes itemArray; openDetail ignores
 * out-of-range indices, so position 0 opens nothing.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class WaterListItemClickListener implements AdapterView.OnItemClickListener {
	final Water_List_Activity activity;

	WaterListItemClickListener(Water_List_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openDetail(position - 1);
	}
}
