/*
 * Receives taps on suggestion rows and turns the clicked position into an index one lower, so
 * position 1 gives 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class SuggestListItemClick implements AdapterView.OnItemClickListener {
	final SuggestListActivity activity;

	SuggestListItemClick(SuggestListActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = position - 1;
	}

}
