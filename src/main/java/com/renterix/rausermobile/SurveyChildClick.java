/*
 * Passes a tap on an answer option to selectOption with its group and child positions.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ExpandableListView;

class SurveyChildClick implements ExpandableListView.OnChildClickListener {
	final SurveyQuestionActivity activity;

	SurveyChildClick(SurveyQuestionActivity act) {
		activity = act;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		activity.selectOption(groupPosition, childPosition);
		// Returning true marks the click as handled.
		return true;
	}
}
