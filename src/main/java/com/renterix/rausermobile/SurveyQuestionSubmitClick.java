package com.renterix.rausermobile;

import android.view.View;

class SurveyQuestionSubmitClick implements View.OnClickListener {
	final SurveyQuestionActivity activity;

	SurveyQuestionSubmitClick(SurveyQuestionActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// Submit only calls submitVote. Any sending happens inside that call.
		activity.submitVote();
	}
}
