/*
 * Click listener for the survey screen that forwards every tap on its view to the survey activity
 * it was built with.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Delegates to SurveyActivity.openUserList. No checks happen in this listener.
 */
class SurveyMoreClick implements View.OnClickListener {
	final SurveyActivity activity;

	SurveyMoreClick(SurveyActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openUserList();
	}
}
