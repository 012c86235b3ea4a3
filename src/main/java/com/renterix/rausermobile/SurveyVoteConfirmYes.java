/*
 * Answering yes to the prompt after voting reloads the questions through the activity and stays on
 * the screen.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class SurveyVoteConfirmYes implements DialogInterface.OnClickListener {
	final SurveyQuestionHandler handler;

	SurveyVoteConfirmYes(SurveyQuestionHandler owner) {
		handler = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.activity.loadQuestions();
	}
}
