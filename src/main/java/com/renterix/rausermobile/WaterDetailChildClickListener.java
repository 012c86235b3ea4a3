/*
 * Passes a tapped spec item's group and child positions to selectSpec. Returning true marks the
 * click as handled, so the list does no default processing.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

class WaterDetailChildClickListener implements ExpandableListView.OnChildClickListener {
	final ActivityWaterDetail activity;

	WaterDetailChildClickListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		activity.selectSpec(groupPosition, childPosition);
		return true;
	}
}
