package com.renterix.rausermobile;

import android.view.View;

class TaskAddRequestClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddRequestClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// Code 11 has the same form as the confirm panel's "1" + slot value for slot 1.
		activity.onImageSlotClick(v, activity.image1Name, 11);
	}
}
