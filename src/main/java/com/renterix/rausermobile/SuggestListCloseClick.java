/*
 * Click listener that finishes the suggestion list activity when its close control is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class SuggestListCloseClick implements View.OnClickListener {
	final SuggestListActivity activity;

	SuggestListCloseClick(SuggestListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
