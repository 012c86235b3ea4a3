/*
 * Routes taps on the first photo slot to the activity, passing that slot's current image name and
 * code 11.
 */
package com.renterix.rausermobile;

import android.view.View;

class TaskAddImage1ClickListener implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddImage1ClickListener(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		// Code 11 has the same form as the re-pick panel's "1" + slot value for slot 1.
		activity.onImageSlotClick(v, activity.image1Name, 11);
	}
}
