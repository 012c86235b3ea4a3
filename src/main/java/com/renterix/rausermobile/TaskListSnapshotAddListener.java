package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListRefreshListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListRefreshListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startAddTask();
	}

}
