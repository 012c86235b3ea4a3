/*
 * Toggles the clicked child row in Charge_PayonActivity; returning true marks the click as
 * handled, so the list does no default handling of it.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

class PayonChildClickListener implements ExpandableListView.OnChildClickListener {
	final Charge_PayonActivity activity;
	PayonChildClickListener(Charge_PayonActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		activity.toggleChild(groupPosition, childPosition);
		return true;
	}
}
