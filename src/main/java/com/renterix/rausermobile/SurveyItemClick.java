/*
 * Opens the survey question for the tapped list row.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class SurveyItemClick implements AdapterView.OnItemClickListener {
	final SurveyActivity activity;

	SurveyItemClick(SurveyActivity act) {
		activity = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is moved down by one and clamped at zero, so positions 0 and 1 both open
		// index 0.
		int index = position - 1;
		if (index < 0) {
			index = 0;
		}
		activity.openQuestion(index);
	}
}
