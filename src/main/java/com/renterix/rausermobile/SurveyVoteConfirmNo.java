/*
 * Answering no to the prompt after voting finishes the survey question activity without reloading
 * the results.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class SurveyVoteConfirmNo implements DialogInterface.OnClickListener {
	final SurveyQuestionHandler handler;

	SurveyVoteConfirmNo(SurveyQuestionHandler owner) {
		handler = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
