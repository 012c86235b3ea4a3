/*
 * Routes taps on the second photo slot, passing image2Name and code 12, whose last digit 2 becomes
 * pendingImageSlot.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskAddImage2ClickListener implements OnClickListener {

	final TaskAddActivity activity;
	
	TaskAddImage2ClickListener(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.onImageSlotClick(
				v, 
				activity.image2Name, 
				12);
	}

}
