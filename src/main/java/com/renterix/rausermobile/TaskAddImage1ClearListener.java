/*
 * Clears the first attached image in TaskAddActivity by emptying image1Name and resetting the
 * imgs_1 view and its img_1_del button.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskAddImage1ClearListener implements OnClickListener {

	final TaskAddActivity activity;
	
	TaskAddImage1ClearListener(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.image1Name = "";
		activity.resetImageView(
				R.id.imgs_1, 
				R.id.img_1_del);
	}
	

}
