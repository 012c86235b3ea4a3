/*
 * Finishes TaskListActivity when its close control is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListCloseListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListCloseListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
