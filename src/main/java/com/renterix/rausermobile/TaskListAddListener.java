package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListBackListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListBackListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startAddTask();
	}

}
