package com.renterix.rausermobile;

import android.view.View;

/**
 * Delegates to TaskAddActivity.submit. No validation happens in this listener.
 */
class TaskAddFirstStepClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddFirstStepClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
