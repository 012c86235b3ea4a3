/*
 * Click listener that finishes the survey list activity when its close control is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class SurveyCloseClick implements View.OnClickListener {
	final SurveyActivity activity;

	SurveyCloseClick(SurveyActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
