/*
 * Click listener that finishes the survey question activity when its close control is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class SurveyQuestionCloseClick implements View.OnClickListener {
	final SurveyQuestionActivity activity;

	SurveyQuestionCloseClick(SurveyQuestionActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
