/*
 * Clears any pending comment input, then opens the editor for the tapped group position.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

/** Tapping one of my listings opens it for editing. */
class MyMarketGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final MyMarketActivity activity;

	MyMarketGroupClickListener(MyMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		activity.resetCommentInput();
		activity.openMarketEdit(groupPosition);
		// Returning true consumes the click, so the list does not expand or collapse the group.
		return true;
	}
}
