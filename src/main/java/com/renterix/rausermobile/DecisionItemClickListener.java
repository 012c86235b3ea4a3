/*
 * Opens the tapped decision's question.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class DecisionItemClickListener implements AdapterView.OnItemClickListener {
	final DecisionActivity activity;

	DecisionItemClickListener(DecisionActivity act) {
		activity = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted down by one. Position 0 is ignored, and position 3 opens index 2.
		int index = position - 1;
		if (index < 0) {
			return;
		}
		activity.openQuestion(index);
	}
}
