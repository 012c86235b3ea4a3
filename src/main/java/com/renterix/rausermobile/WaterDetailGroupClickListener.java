/*
 * Group-click listener for the spec list. Returning true consumes every header tap, so
 * ExpandableListView never runs its own expand or collapse toggle.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

class WaterDetailGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ActivityWaterDetail activity;

	WaterDetailGroupClickListener(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	/** Groups stay expanded. */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
