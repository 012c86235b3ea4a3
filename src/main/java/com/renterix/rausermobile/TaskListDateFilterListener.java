package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListLoadListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListLoadListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startDateFilter();
	}

}
