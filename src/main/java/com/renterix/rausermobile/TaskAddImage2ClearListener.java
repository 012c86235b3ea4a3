/*
 * Clears the second attached image in TaskAddActivity by emptying image2Name and resetting the
 * imgs_2 view and its img_2_del button.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskAddImage2ClearListener implements OnClickListener {

	final TaskAddActivity activity;
	
	TaskAddImage2ClearListener(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.image2Name = "";
		activity.resetImageView(
				R.id.imgs_2, 
				R.id.img_2_del);
	}

}
