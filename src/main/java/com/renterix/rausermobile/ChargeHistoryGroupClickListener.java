/*
 * Group click listener for the history list. It never consumes the click, so the list still
 * expands or collapses the group itself.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

class ChargeHistoryGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final Charge_HistoryActivity activity;
	
	ChargeHistoryGroupClickListener(Charge_HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return false;
	}

}
